/*
 * Runs the Navigation applet through Page with a model written to target/model.txt, drives its
 * ModelViewer with made-up mouse and key events, and checks the shown rows, the highlight and what
 * the host printed for documents, status and page scripts. The helpers row, label, click and key
 * turn a shown row index into a y from the viewer's margin and rowHeight, and label and key paint
 * first so that nodeAt reads positions from a fresh paint. Each test must set page, which close
 * tears down after it.
 */
package navigation;

import static browser.Page.dispatch;
import static browser.Page.loaded;
import static browser.Page.mouse;
import static browser.Page.paint;
import static browser.Page.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.URL;

import org.junit.After;
import org.junit.Test;

import browser.Page;
import unnamed.ComponentTabs;
import unnamed.ModelViewer;
import unnamed.TabPanel;

public class NavigationTest {

  /**
   * ROOT lists A, U, B and NONE, where U's name is empty and NONE has no entry of its own. Alpha
   * has an icon, one reference and the chain Gamma then Epsilon, and Beta has two references with
   * different targets.
   */
  static final String MODEL = "ROOT>CHILDS=A:U:B:NONE;\nU>NAME=;\n"
    + "A>NAME=Alpha,IMG=model-tree/true.gif,REF=a.html->main,CHILDS=C;\n"
    + "C>NAME=Gamma,CHILDS=E;\nE>NAME=Epsilon;\n"
    + "B>NAME=Beta,REF=b.html->main,REF=c.html->side;\n";

  Page page;

  ModelViewer viewer;

  @After
  public void close () {
    page.close ();
  }

  /**
   * Passes the applet class, then the ModelFile parameter, then the given words, so start(MODEL,
   * "width=200", "height=100") makes four arguments.
   */
  ModelViewer start (final String model, final String... args) throws Exception {
    write ("target/model.txt", model);
    final String[] all = new String [args.length + 2];
    all [0] = "navigation.Navigation";
    all [1] = "ModelFile=target/model.txt";
    System.arraycopy (args, 0, all, 2, args.length);
    page = new Page (all);
    // With a tab bar, component 0 is ComponentTabs and viewer stays null.
    viewer = page.host.applet.getComponent (0) instanceof ModelViewer
      ? (ModelViewer) page.host.applet.getComponent (0) : null;
    return viewer;
  }

  /** The y in the middle of the given shown row. */
  int row (final int i) {
    // With a margin height of 2 and a rowHeight of 16, row 1 lies at 2 + 16 + 8 = 26.
    return viewer.margin.height + i * viewer.rowHeight + viewer.rowHeight / 2;
  }

  String label (final int i) throws Exception {
    paint (viewer);
    return viewer.nodeAt (60, row (i)).getLabel ();
  }

  void click (final int x, final int i, final int clicks) throws Exception {
    mouse (viewer, MouseEvent.MOUSE_CLICKED, x, row (i), clicks);
  }

  void key (final int code) throws Exception {
    dispatch (new KeyEvent (viewer, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
    paint (viewer);
  }

  String document (final String href, final String target) throws Exception {
    // Rebuilds the exact line AppletHost.showDocument prints, with href resolved against the
    // document base.
    return "showDocument: " + new URL (page.host.documentBase, href) + " -> " + target;
  }

  @Test
  public void showsModelTreeWithIconsFromCodeBase () throws Exception {
    // Beta on row 1 means Alpha starts folded and U takes no row; loaded waits on a MediaTracker,
    // so getWidth gives the real 9 and not -1.
    start (MODEL, "width=200", "height=100");
    assertEquals ("Alpha", label (0));
    assertEquals ("Beta", label (1));
    assertEquals (9, loaded (viewer, viewer.nodeAt (60, row (0)).getIcon ()).getWidth (null));
    // A tree that fits needs no scroll bars.
    assertEquals (viewer.getSize (), viewer.viewport.getSize ());
  }

  @Test
  public void withoutModelFileAlertsPageAndStaysEmpty () throws Exception {
    page = new Page ("navigation.Navigation");
    assertTrue (page.printed ().contains ("page: parent.alert(\"Model file isn't defined as applet parameter!\")"));
    assertEquals (0, page.host.applet.getComponentCount ());
  }

  @Test
  public void toggleDoubleClickAndEnterExpandAndCollapse () throws Exception {
    start (MODEL, "width=200", "height=100");
    assertEquals (9, loaded (viewer, viewer.trueIcon).getWidth (null));
    assertEquals (9, loaded (viewer, viewer.falseIcon).getWidth (null));

    // Paints first, so the first click hits current rows.
    label (0);
    click (8, 0, 1);
    assertEquals ("Gamma", label (1));
    // A double click on Gamma opens it; Enter then folds Gamma again, so Beta moves up to row 2,
    // and closing Alpha brings Beta to row 1.
    click (60, 1, 2);
    assertEquals ("Epsilon", label (2));
    key (KeyEvent.VK_ENTER);
    assertEquals ("Beta", label (2));
    click (8, 0, 1);
    assertEquals ("Beta", label (1));
    // The toggle strip of a node without children neither toggles nor selects.
    click (8, 1, 1);
    assertFalse (viewer.nodeAt (60, row (1)).getHighlighted ());
  }

  @Test
  public void selectOpensEveryReferenceAndHoverShowsStatus () throws Exception {
    start (MODEL, "width=200", "height=100");
    label (0);
    click (60, 1, 1);
    assertTrue (viewer.nodeAt (60, row (1)).getHighlighted ());
    assertTrue (page.printed ().contains (document ("b.html", "main")));
    assertTrue (page.printed ().contains (document ("c.html", "side")));

    key (KeyEvent.VK_UP);
    // Up passes over the unlabelled node, which takes no row.
    assertTrue (viewer.nodeAt (60, row (0)).getHighlighted ());
    key (KeyEvent.VK_UP);
    // Up past the first row keeps the selection and does not open its reference again.
    assertTrue (viewer.nodeAt (60, row (0)).getHighlighted ());
    // split with limit -1 keeps trailing empty pieces, so pieces minus one counts every a.html;
    // one means the second Up opened nothing.
    assertEquals (1, page.printed ().split ("a.html", -1).length - 1);

    mouse (viewer, MouseEvent.MOUSE_MOVED, 60, row (0), 0);
    // Row 3 is below the last shown row, so the status is cleared.
    mouse (viewer, MouseEvent.MOUSE_MOVED, 60, row (3), 0);
    assertTrue (page.printed ().contains ("status: Alpha\nstatus: \n"));
  }

  @Test
  public void scrollBarsAppearAndDownScrollsWithSelection () throws Exception {
    String model = "ROOT>CHILDS=N0";
    for (int i = 1; i < 12; i++) {
      model += ":N" + i;
    }
    for (int i = 0; i < 12; i++) {
      model += ";N" + i + ">NAME=Node number " + i + " with a long label";
    }
    // Twelve long rows in 100 by 100 overflow both ways, so each bar takes SCROLLBAR_THICKNESS off
    // the viewport.
    start (model, "width=100", "height=100");
    paint (viewer);
    assertEquals (100 - ModelViewer.SCROLLBAR_THICKNESS, viewer.viewport.width);
    assertEquals (100 - ModelViewer.SCROLLBAR_THICKNESS, viewer.viewport.height);

    // The assertions after the loop expect a scroll of exactly one rowHeight, with the bar's value
    // counted in rows.
    final int visibleRows = viewer.viewport.height / viewer.rowHeight;
    for (int i = 0; i < visibleRows; i++) {
      key (KeyEvent.VK_DOWN);
    }
    assertEquals (viewer.rowHeight, viewer.scrollY);
    assertEquals (1, viewer.verticalBar.getValue ());
    assertEquals ("Node number 1 with a long label", label (0));

    // Once all rows fit, the content follows the bar back to the top.
    Page.onEdt (() -> {
      viewer.setSize (100, 300);
      viewer.validate ();
    });
    assertEquals (0, viewer.scrollY);
  }

  @Test
  public void tabBarShowsModelFirstAndSwitchesCards () throws Exception {
    // Both tab parameters put ComponentTabs at component 0, with the model card shown first and
    // the diagram card hidden.
    start (MODEL, "ModelTab=Model", "ViewTab=Diagram", "width=320", "height=240");
    final ComponentTabs tabs = (ComponentTabs) page.host.applet.getComponent (0);
    final ModelViewer model = (ModelViewer) tabs.cardPanel.getComponent (0);
    final Navigation navigation = (Navigation) page.host.applet;
    final TabPanel bar = tabs.tabBar;
    assertTrue (model.isVisible ());
    assertFalse (navigation.view.isVisible ());
    assertTrue (page.printed ().contains ("page: parent.imageFrame.loadImage()"));

    // TabPanel.tabAt ends the first tab at the width of "Model" plus twice TAB_PADDING; if "Model"
    // were 35 px wide, that tab would cover x below 55 and this press would land at 60, in
    // Diagram.
    final int diagram = bar.getFontMetrics (bar.getFont ()).stringWidth ("Model") + 2 * TabPanel.TAB_PADDING + 5;
    mouse (bar, MouseEvent.MOUSE_PRESSED, diagram, 10, 1);
    assertTrue (navigation.view.isVisible ());
    assertFalse (model.isVisible ());
    assertEquals ("Diagram", bar.selected);

    // Right of the last tab a click changes nothing.
    mouse (bar, MouseEvent.MOUSE_PRESSED, 310, 10, 1);
    assertTrue (navigation.view.isVisible ());
    mouse (bar, MouseEvent.MOUSE_PRESSED, 5, 10, 1);
    assertTrue (model.isVisible ());
  }

}
