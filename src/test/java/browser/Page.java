package browser;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;

/**
 * Starts an applet in the host as the README's start command does, from the project folder as the
 * page's folder, and keeps what the page and the browser were told.
 */
public class Page {

  public final ByteArrayOutputStream printed = new ByteArrayOutputStream ();

  public final PrintStream out = System.out;

  public AppletHost host;

  public Page (final String... args) throws Exception {
    System.setOut (new PrintStream (printed, true));
    host = AppletHost.start (args);
    onEdt (() -> { });
  }

  public String printed () {
    return printed.toString ();
  }

  public void close () {
    System.setOut (out);
    host.frame.dispose ();
  }

  public static void onEdt (final Runnable r) throws Exception {
    EventQueue.invokeAndWait (r);
  }

  public static void dispatch (final AWTEvent e) throws Exception {
    onEdt (() -> ((Component) e.getSource ()).dispatchEvent (e));
  }

  public static void mouse (final Component c, final int id, final int x, final int y, final int clicks) throws Exception {
    dispatch (new MouseEvent (c, id, System.currentTimeMillis (), 0, x, y, clicks, false));
  }

  /**
   * Paints now, as the next expose would, so positions taken from the last paint are current.
   */
  public static void paint (final Component c) throws Exception {
    onEdt (() -> c.paint (c.getGraphics ()));
  }

  public static Image loaded (final Component c, final Image image) throws Exception {
    final MediaTracker tracker = new MediaTracker (c);
    tracker.addImage (image, 0);
    tracker.waitForAll ();
    return image;
  }

  public static void write (final String file, final String text) throws Exception {
    final FileWriter w = new FileWriter (file);
    w.write (text);
    w.close ();
  }

}
