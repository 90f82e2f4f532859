/*
 * Stand-in for the browser's Java plug-in, which JDK 17 no longer has: the window of the page that
 * holds the applet. There is no page here, so each script goes to the page stand-in of
 * browser.AppletHost, and nothing comes back.
 */
package netscape.javascript;

import java.applet.Applet;

import browser.AppletHost;

public class JSObject {

  public static JSObject getWindow (final Applet applet) {
    return new JSObject ();
  }

  public Object eval (final String script) {
    AppletHost.page (script);
    return null;
  }

}
