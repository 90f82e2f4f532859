/*
 * Reads a model file named by the ModelFile parameter, hands its text to a ModelViewer and shows
 * that viewer either on its own or inside tabs. When a ViewTab is built, a DiagramView is created
 * and the page script is asked to load an image. The public loadView, repaint, moveSpot and
 * setSpotSize methods pass their calls to that view, so they depend on init having created it.
 */
package navigation;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

import unnamed.ComponentTabs;
import unnamed.DiagramView;
import unnamed.ModelViewer;

/*
	Applet requires a file name as a parameter ModelFile.
	Example: <param name="ModelFile" value="model.stl">
	You can give parameters ModelTab and ViewTab to add corresponding tabs.
	Example: <param name="ModelTab" value="Model"> <param name="ViewTab" value="Image">
*/
public class Navigation extends Applet {
	public DiagramView view;

	public void init() {
		setLayout(new BorderLayout());
		String fileName = getParameter("ModelFile");
		// Without the parameter the page is alerted if its script can be reached, and the applet
		// stays empty. A JSException, thrown when no script bridge exists, is ignored.
		if (fileName == null) {
			try {
				JSObject doc = JSObject.getWindow(this);
				doc.eval("parent.alert(\"Model file isn't defined as applet parameter!\")");
			} catch (JSException jse) {
			}
			return;
		}

		String fileContent = null;
		try {
			// The name is resolved against the page's URL, so relative names work; on any failure
			// the trace is printed and null is passed to the viewer.
			fileContent = readFile(new URL(getDocumentBase(), fileName));
		} catch (Exception ex) { ex.printStackTrace(); }

		ModelViewer viewer = new ModelViewer(fileContent, getCodeBase());
		viewer.setApplet(this);

		String modelTab = getParameter("ModelTab");
		String viewTab = getParameter("ViewTab");
		// Tabs are used only when the VM vendor starts with Microsoft or Sun and at least one tab
		// parameter is set; otherwise the viewer alone fills the centre.
		if ((System.getProperty("java.vendor").startsWith("Microsoft") ||
		     System.getProperty("java.vendor").startsWith("Sun")) &&
		    (modelTab != null || viewTab != null)) {
			ComponentTabs tabs = new ComponentTabs();
			add("Center", tabs);
			if (modelTab != null) {
				tabs.addCard(modelTab, viewer);
			}

			if (viewTab != null) {
				view = new DiagramView(this);
				tabs.addCard(viewTab, view);
				try {
					JSObject doc = JSObject.getWindow(this);
					doc.eval("parent.imageFrame.loadImage()");
				} catch (JSException jse) { }
			}

					// When both tabs exist, the model tab is shown first.
					if (modelTab != null) {
						tabs.selectCard(modelTab);
					} else if (viewTab != null) {
						tabs.selectCard(viewTab);
					}
		} else {
			add("Center", viewer);
		}
		viewer.requestFocus();
	}

	public void loadView(String view, int W,int H) {
		this.view.loadView(view,W,H);
	}

		/**
		 * Overrides the applet's repaint and repaints the diagram view instead.
		 */
		public void repaint() {
			view.repaint();
	}

	public void moveSpot(int x,int y){
		view.moveSpot(x,y);
	}

	public void setSpotSize(int w, int h) {
		view.setSpotSize(w,h);
	}


	/**
	 * Reads 512-byte chunks and turns each one into text with the platform's default charset.
	 */
	private static String readFile(URL url) throws IOException {
		StringBuffer fileContent = new StringBuffer();
		byte[] data = new byte[512];
		int amount = 0;
		InputStream stream = url.openStream();
		// a read failure is passed on, so no partial model is shown as the whole
		try {
			while ((amount = stream.read(data)) != -1) {
			   fileContent.append(new String(data, 0, amount));
			}
		} finally {
			stream.close();
		}
		return fileContent.toString();
	}
}
