/*
 * Shows a scaled-down picture with a rectangular spot marking an area of it, driven by page script
 * through loadView, setSpotSize and moveSpot. Dragging the spot makes the page scroll to match.
 * The picture sits inside a one-pixel border, so spot coordinates are applet pixels offset by 1,
 * and rate converts them to original picture pixels. The spot is drawn in XOR mode, so drawing it
 * twice erases it; each change draws it at the old place, updates spotRect, then draws it again.
 * Scaled pictures are cached by view name.
 */
package unnamed;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Hashtable;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

/*
	Class DiagramNavigation
	Caches the scaled image and its sizes for each loaded picture,
	so a picture shown before does not have to be loaded and scaled again.
*/
public class DiagramNavigation extends Applet {
	/**
	 * Everything loadView needs to restore a view: the scaled image, its shown size, the rate and
	 * the original size.
	 */
	private class ImageInfo {
		public int width = 0, height = 0;
		public int imgW = 0, imgH = 0;
		public Image image = null;
		public double rate = 1.0;

		public ImageInfo(Image image, int width, int height, double rate, int w, int h) {
			this.image = image;
			this.width = width;
			this.height = height;
			this.rate = rate;
			this.imgW = w;
			this.imgH = h;
		}

		public int getWidth() {
			return this.width;
		}

		public int getHeight() {
			return this.height;
		}

		public double getRate() {
			return this.rate;
		}

		public Image getImage() {
			return this.image;
		}

		public int getImageWidth() {
			return this.imgW;
		}

		public int getImageHeight() {
			return this.imgH;
		}
	}

	public JSObject appletWindow;
	/**
	 * Maps each view name to its ImageInfo.
	 */
	public Hashtable images = new Hashtable();
	public Image myImage = null;
	public int myWidth = 0, myHeight = 0;
	/**
	 * Room for the picture inside the border, set in init to the applet size minus 2.
	 */
	public int maxWidth = 1, maxHeight = 1;
	public int imgW = 0, imgH = 0;
	/**
	 * Original pixels per shown pixel; never below 1 after a fresh load.
	 */
	public double rate = 1.0;

	/**
	 * Offset from the spot's corner to the press point, so the spot keeps its grip while dragged.
	 */
	public int xs = 0, ys = 0;
	public Rectangle spotRect = new Rectangle();
	public Point dragPoint = new Point();
	public boolean onSpot = false;
	/**
	 * While true, moveSpot calls from the page are ignored so they don't fight the user's drag.
	 */
	public boolean isDragged = false;

	public void init() {
		setBackground(Color.white);
		try {
			appletWindow = JSObject.getWindow(this);
		} catch (JSException jse) {
		}

		maxWidth = getSize().width - 2;
		maxHeight = getSize().height - 2;

		addSpotListeners();
		if (appletWindow != null) {
			appletWindow.eval("parent.imageFrame.loadImage()");
		}
	}

	/**
	 * A press on the spot and a drag move it, and the page is told each new place.
	 */
	final void addSpotListeners() {
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				if (onSpot) {
					dragPoint = me.getPoint();
					// Set only when the press lands on the spot, as recorded by the last
					// mouseMoved.
					xs = dragPoint.x - spotRect.x;
					ys = dragPoint.y - spotRect.y;
				}	
			}

			public void mouseReleased(MouseEvent me) {			
				isDragged = false;
			}
		});

		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent me) {
				if (spotRect.contains(me.getPoint())) {
					setCursor(new Cursor(Cursor.MOVE_CURSOR));
					onSpot = true;
				} else {
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					onSpot = false;
				}
			}

			public void mouseDragged(MouseEvent me) {
				if (onSpot) {
					isDragged = true;

					Graphics gr = getGraphics();
					gr.setXORMode(Color.white);
					drawSpot(gr);

					dragPoint = me.getPoint();
					setSpotLocation(me.getX()-xs, me.getY()-ys);
	
					drawSpot(gr);
					gr.dispose();
					
					try {
						if (appletWindow!=null) {
							// Scroll target in original pixels: the border is removed, then the
							// value is scaled by rate. Example: spotRect.x 11 and rate 2.5 give 10
							// × 2.5 = 25.0.
							appletWindow.eval("parent.imageFrame.scroll(" + Math.round(spotRect.x-1.0)*rate + 
										  ", " + Math.round(spotRect.y-1.0)*rate + ")");
						}
					} catch (Exception ex) { }
				}
			}
		});
	}

	public void paint(Graphics g) {
		g.setPaintMode();
		if (myImage != null) {
			g.drawImage(myImage, 1, 1, myWidth, myHeight, this);
		}
		drawSpot(g);
		g.setColor(Color.blue);
		g.drawRect(0, 0, myWidth+2, myHeight+2);
	}

	final void drawSpot(Graphics g) {
		g.setXORMode(Color.white);
		g.setColor(Color.black);
		g.fillRect(spotRect.x, spotRect.y, spotRect.width, spotRect.height);
	}

    public void loadView(String view, int W,int H) {
		// A cached view restores all state, and W and H are ignored.
		if (images.containsKey(view)) {
			ImageInfo info = (ImageInfo)images.get(view);
			myImage = info.getImage();
			myWidth = info.getWidth();
			myHeight = info.getHeight();
			rate = info.getRate();
			imgW = info.getImageWidth();
			imgH = info.getImageHeight();
		} else {
			try {
				// getImage returns at once, so the caller's W and H supply the size.
				Image img = getImage(getDocumentBase(), view);
				if (img == null) {
					return;
				}
				imgW = W;
				imgH = H;
				// Rates are clamped at 1 so small pictures are never enlarged. Example: 1200×600
				// into 398×298 gives rates 3.015 and 2.013, so rate 3.015, width round(398.0)−1 =
				// 397 and height round(199.0)−1 = 198.
				double maxRateW = (double)imgW/maxWidth;
				if (maxRateW < 1.0) {
					maxRateW = 1.0;
				}
				double maxRateH = (double)imgH/maxHeight;
				if (maxRateH < 1.0) {
					maxRateH = 1.0;
				}
				rate = Math.max(maxRateW, maxRateH);
				myHeight = (int)Math.round(imgH / rate) - 1;
				myWidth = (int)Math.round(imgW / rate) - 1;
				myImage = img.getScaledInstance(myWidth, myHeight, Image.SCALE_SMOOTH);
				img.flush();
			} catch (OutOfMemoryError oom) {
				// Zero sizes keep the failed view out of the cache.
				myWidth = myHeight = 0;
			}
			if ((myHeight > 1) && (myWidth > 1)) {
				images.put(view, new ImageInfo(myImage, myWidth, myHeight, rate, imgW, imgH));
			}

		}
	}

    public void setSpotSize(int w, int h) {
		// w and h come in original pixels and are scaled to shown pixels. Example: imgW 1200, w
		// 400 and myWidth 397 give 132. A w of 0 gives an infinite ratio and a width of 0, which
		// is then raised to 1.
		double rH = (double)imgW/w;
		double rV = (double)imgH/h;
		w = (int)Math.round(myWidth / rH);
		h = (int)Math.round(myHeight / rV);
		w = Math.min(w, myWidth);
		h = Math.min(h, myHeight);
		if (w <= 1) {
			w = 1;
		}
		if (h <= 1) {
			h = 1;
		}
		// The spot on screen is erased at its old size and drawn again at the new one.
		Graphics gr = getGraphics();
		gr.setXORMode(Color.white);
		drawSpot(gr);
		spotRect.setSize(w, h);
		drawSpot(gr);
		gr.dispose();
		// Negative values tell how far the spot passes the right or bottom border. Example:
		// myWidth 397, x 300 and width 132 give 399 − 432 = −33, so the spot moves 33 pixels left.
		int overhangX = myWidth + 2 - spotRect.x - spotRect.width, overhangY = myHeight + 2 - spotRect.y - spotRect.height;
		if (overhangX >= 0) {
			overhangX = 0;
		}
		if (overhangY >= 0) {
			overhangY = 0;
		}
		if ((overhangX < 0) || (overhangY < 0)) {
			moveSpotRelative(overhangX, overhangY);
		}
	}

	public void moveSpot(int x, int y) {
		if (!isDragged) {
			Graphics gr = getGraphics();
			gr.setXORMode(Color.white);
			drawSpot(gr);
			// Page coordinates are divided by rate, and 1 is added for the border.
			setSpotLocation((int)Math.round(x/rate)+1, (int)Math.round(y/rate)+1);
			drawSpot(gr);
			gr.dispose();
		}
	}

	private void moveSpotRelative(int dX, int dY) {
		if (!isDragged) {
			Graphics gr = getGraphics();
			gr.setXORMode(Color.white);
			drawSpot(gr);
			setSpotLocation(spotRect.x+dX, spotRect.y+dY);
			drawSpot(gr);
			gr.dispose();
		}
	}

	/**
	 * Keeps the spot inside the border: the left and top edges stay at 1 or more, and the right
	 * and bottom edges stay at most myWidth+2 and myHeight+2.
	 */
	final void setSpotLocation(int x, int y) {
		int nx = x, ny = y;
		if (x < 1) {
			nx = 1;
		} else if (x + spotRect.width > myWidth + 2) {
			nx = myWidth + 2 - spotRect.width;
		}
		if (y < 1) {
			ny = 1;
		} else if (y + spotRect.height > myHeight + 2) {
			ny = myHeight + 2 - spotRect.height;
		}
		spotRect.setLocation(nx, ny);
	}
}
