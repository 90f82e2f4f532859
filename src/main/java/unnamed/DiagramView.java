package unnamed;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Image;
import java.net.URL;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

/*
	Class DiagramView
	The picture and spot of DiagramNavigation as a card inside another applet. It is never
	started itself, so it takes the page, its pictures and its window from that applet.
*/
public class DiagramView extends DiagramNavigation {
	public Applet applet;

	public DiagramView(Applet applet) {
		this.applet = applet;
		setBackground(Color.white);
		try {
			appletWindow = JSObject.getWindow(applet);
		} catch (JSException jse) {
		}
		addSpotListeners();
	}

	public URL getDocumentBase() {
		return applet.getDocumentBase();
	}

	public Image getImage(URL url, String name) {
		return applet.getImage(url, name);
	}

	public void loadView(String view, int W, int H) {
		// The card has no size while the applet's init runs, so the area is measured here.
		maxWidth = getSize().width - 2;
		maxHeight = getSize().height - 2;
		super.loadView(view, W, H);
	}
}
