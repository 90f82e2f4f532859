/*
 * Stand-in for the web browser and its Java plug-in, as JDK 17 has no appletviewer. It plays the
 * Sun Java Plug-in: it shows one applet in a Frame, gives it the page's parameters, the page's
 * folder (the current folder) as document base and the folder of its classes as code base, prints
 * what the applet shows in the status line, opens as a document and tells the page, and turns each
 * line read on standard input into the call the page's script would make, e.g. "moveSpot 300 200".
 *
 * Usage: java browser.AppletHost applet.Class [name=value ...]   (width and height size the applet)
 */
package browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class AppletHost implements AppletStub, AppletContext {

  public Applet applet;

  public Frame frame;

  public URL documentBase, codeBase;

  public Hashtable parameters = new Hashtable ();

  public Hashtable streams = new Hashtable ();

  public static void main (final String[] args) throws Exception {
    final AppletHost host = start (args);
    final BufferedReader in = new BufferedReader (new InputStreamReader (System.in));
    for (String line = in.readLine (); line != null; line = in.readLine ()) {
      try {
        host.call (line);
      } catch (Exception e) {
        e.printStackTrace ();
      }
    }
  }

  /**
   * Creates the applet named by args[0] with the name=value parameters that follow, shows it and
   * calls init and start.
   */
  public static AppletHost start (final String[] args) throws Exception {
    System.setProperty ("java.vendor", "Sun Microsystems Inc.");
    final AppletHost host = new AppletHost ();
    for (int i = 1; i < args.length; i++) {
      final int equal = args [i].indexOf ('=');
      host.parameters.put (args [i].substring (0, equal).toLowerCase (), args [i].substring (equal + 1));
    }
    final Class type = Class.forName (args [0]);
    host.documentBase = new File (".").getCanonicalFile ().toURI ().toURL ();
    host.codeBase = type.getProtectionDomain ().getCodeSource ().getLocation ();

    host.applet = (Applet) type.getDeclaredConstructor ().newInstance ();
    host.applet.setStub (host);
    host.applet.setPreferredSize (new Dimension (host.size ("width"), host.size ("height")));
    host.frame = new Frame (args [0]);
    host.frame.add ("Center", host.applet);
    host.frame.addWindowListener (new WindowAdapter () {
      public void windowClosing (final WindowEvent e) {
        System.exit (0);
      }
    });
    host.frame.pack ();
    host.frame.setVisible (true);
    host.applet.init ();
    host.applet.start ();
    // Laid out on the event thread, where paints also lay out the tree: from here the two could
    // each hold the lock the other waits for.
    EventQueue.invokeAndWait (host.frame::validate);
    return host;
  }

  /**
   * The page stand-in: prints each script it is given.
   */
  public static void page (final String script) {
    System.out.println ("page: " + script);
  }

  /**
   * Calls the applet's public method named by the line's first word with the words that follow,
   * turned into numbers where the method takes int.
   */
  public void call (final String line) throws Exception {
    final StringTokenizer st = new StringTokenizer (line);
    if (!st.hasMoreTokens ()) return;
    final String name = st.nextToken ();
    final Vector words = new Vector ();
    while (st.hasMoreTokens ()) {
      words.addElement (st.nextToken ());
    }

    final Method[] methods = applet.getClass ().getMethods ();
    for (int i = 0; i < methods.length; i++) {
      final Class[] types = methods [i].getParameterTypes ();
      if (!methods [i].getName ().equals (name) || types.length != words.size ()) continue;
      final Object[] values = new Object [types.length];
      for (int j = 0; j < types.length; j++) {
        final String word = (String) words.elementAt (j);
        values [j] = types [j] == int.class ? (Object) Integer.valueOf (word) : word;
      }
      methods [i].invoke (applet, values);
      return;
    }
    System.out.println ("no method " + name + " with " + words.size () + " arguments");
  }

  private int size (final String name) {
    final String value = getParameter (name);
    return value == null ? 300 : Integer.parseInt (value);
  }

  public boolean isActive () {
    return true;
  }

  public URL getDocumentBase () {
    return documentBase;
  }

  public URL getCodeBase () {
    return codeBase;
  }

  public String getParameter (final String name) {
    return (String) parameters.get (name.toLowerCase ());
  }

  public AppletContext getAppletContext () {
    return this;
  }

  /**
   * The Frame keeps the size it was packed to.
   */
  public void appletResize (final int width, final int height) {
  }

  public AudioClip getAudioClip (final URL url) {
    return Applet.newAudioClip (url);
  }

  public Image getImage (final URL url) {
    return Toolkit.getDefaultToolkit ().getImage (url);
  }

  public Applet getApplet (final String name) {
    return name.equals (getParameter ("name")) ? applet : null;
  }

  public Enumeration<Applet> getApplets () {
    final Vector<Applet> applets = new Vector<Applet> ();
    applets.addElement (applet);
    return applets.elements ();
  }

  public void showDocument (final URL url) {
    showDocument (url, "_self");
  }

  public void showDocument (final URL url, final String target) {
    System.out.println ("showDocument: " + url + " -> " + target);
  }

  public void showStatus (final String status) {
    System.out.println ("status: " + status);
  }

  public void setStream (final String key, final InputStream stream) {
    streams.put (key, stream);
  }

  public InputStream getStream (final String key) {
    return (InputStream) streams.get (key);
  }

  public Iterator<String> getStreamKeys () {
    return streams.keySet ().iterator ();
  }

}
