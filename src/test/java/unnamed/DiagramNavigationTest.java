/*
 * Checks DiagramNavigation as a standalone applet and as the DiagramView card of Navigation: the
 * page's calls go in through AppletHost.call, mouse events are dispatched on the event thread, and
 * the tests read back the scale, the sizes, spotRect and the scroll script printed for the page.
 * Both pictures are blank PNGs written once, and only their sizes matter.
 */
package unnamed;

import static browser.Page.mouse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import browser.Page;
import navigation.Navigation;

public class DiagramNavigationTest {

  /** A 1000x500 picture in a 318 px wide area: both the Navigation tab and the applet give this. */
  static final double RATE = 1000.0 / 318;

  Page page;

  @BeforeClass
  public static void pictures () throws Exception {
    ImageIO.write (new BufferedImage (1000, 500, BufferedImage.TYPE_INT_RGB), "png", new File ("target/plan.png"));
    ImageIO.write (new BufferedImage (100, 50, BufferedImage.TYPE_INT_RGB), "png", new File ("target/small.png"));
  }

  @After
  public void close () {
    page.close ();
  }

  DiagramNavigation standalone () throws Exception {
    page = new Page ("unnamed.DiagramNavigation", "width=320", "height=200");
    return (DiagramNavigation) page.host.applet;
  }

  /**
   * The page's calls scale the picture and place the spot, and a drag of the spot tells the page
   * where to scroll.
   */
  void showsSpotAndTellsScroll (final DiagramNavigation view) throws Exception {
    assertTrue (page.printed ().contains ("page: parent.imageFrame.loadImage()"));
    page.host.call ("loadView target/plan.png 1000 500");
    page.host.call ("setSpotSize 200 100");
    page.host.call ("moveSpot 300 200");
    page.host.call ("repaint");
    assertNotNull (view.myImage);
    assertEquals (RATE, view.rate, 0);
    // 317 and 158 are one less than 318 and 159, the picture's sides divided by RATE.
    assertEquals (317, view.myWidth);
    assertEquals (158, view.myHeight);
    assertEquals (new Rectangle (96, 65, 63, 32), view.spotRect);

    mouse (view, MouseEvent.MOUSE_MOVED, 100, 70, 0);
    mouse (view, MouseEvent.MOUSE_PRESSED, 100, 70, 1);
    mouse (view, MouseEvent.MOUSE_DRAGGED, 110, 75, 1);
    mouse (view, MouseEvent.MOUSE_RELEASED, 110, 75, 1);
    assertEquals (new Rectangle (106, 70, 63, 32), view.spotRect);
    // The drag moves the spot by the same (10, 5); the scroll is told the spot's new corner less
    // one, (105, 69), times RATE.
    assertTrue (page.printed ().contains ("page: parent.imageFrame.scroll(" + 105 * RATE + ", " + 69 * RATE + ")"));
  }

  @Test
  public void diagramTabOfNavigation () throws Exception {
    page = new Page ("navigation.Navigation", "ModelFile=example/model.txt", "ViewTab=Diagram", "width=320", "height=240");
    final DiagramView view = ((Navigation) page.host.applet).view;
    assertTrue (view.isVisible ());
    showsSpotAndTellsScroll (view);
  }

  @Test
  public void diagramNavigationApplet () throws Exception {
    showsSpotAndTellsScroll (standalone ());
  }

  @Test
  public void pictureIsOnlyShrunkAndCachedByName () throws Exception {
    final DiagramNavigation view = standalone ();
    view.loadView ("target/small.png", 100, 50);
    // Small pictures are not enlarged: 100 by 50 fits, so the rate stays 1 and the width is 99.
    assertEquals (1.0, view.rate, 0);
    assertEquals (99, view.myWidth);
    view.loadView ("target/plan.png", 1000, 500);
    // Given 1000 by 500 for a name already loaded, the rate stays 1 and the height 49, as for the
    // picture's own 100 by 50.
    view.loadView ("target/small.png", 1000, 500);
    assertEquals (1.0, view.rate, 0);
    assertEquals (49, view.myHeight);
  }

  @Test
  public void spotIsClampedShiftedBackAndHeldWhileDragged () throws Exception {
    final DiagramNavigation view = standalone ();
    view.loadView ("target/plan.png", 1000, 500);
    view.setSpotSize (200, 100);
    view.moveSpot (-100, -100);
    // Clamped at the top left to (1, 1), and at the lower right so that 256 + 63 and 128 + 32
    // reach 319 and 160.
    assertEquals (new Rectangle (1, 1, 63, 32), view.spotRect);
    view.moveSpot (5000, 5000);
    assertEquals (new Rectangle (256, 128, 63, 32), view.spotRect);
    view.setSpotSize (400, 200);
    // A larger spot at the edge shifts back so its far sides stay at 319 and 160.
    assertEquals (new Rectangle (192, 97, 127, 63), view.spotRect);

    mouse (view, MouseEvent.MOUSE_MOVED, 200, 100, 0);
    mouse (view, MouseEvent.MOUSE_PRESSED, 200, 100, 1);
    mouse (view, MouseEvent.MOUSE_DRAGGED, 200, 100, 1);
    // During a drag a moveSpot from the page leaves the spot where it is; after the release the
    // same call moves it to (1, 1).
    view.moveSpot (0, 0);
    assertEquals (192, view.spotRect.x);
    mouse (view, MouseEvent.MOUSE_RELEASED, 200, 100, 1);
    view.moveSpot (0, 0);
    assertEquals (1, view.spotRect.x);
  }

}
