/*
 * Shows a tree that TreeLoader parses from a data string. The tree is laid out, painted through an
 * off-screen image, and driven by the mouse, keys, scrollbars and focus. layout sizes every node,
 * measures the widest row and the number of visible rows, places the scrollbars and corner button,
 * and allocates the buffer. paint then draws the rows shifted by scrollX and scrollY. Clicks and
 * Enter load a node's children on demand, flip its collapsed flag and rerun layout. Selecting a
 * node highlights it and opens its references through the applet given to setApplet.
 */
package unnamed;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Tree view panel that lays out and paints rows into an off-screen buffer and scrolls them with
 * its own scrollbars. A node's children are shown only while its getCollapsed() is false. A node
 * with no label takes no row, and its children are drawn in its place.
 */
public class ModelViewer extends Panel implements MouseListener,
    MouseMotionListener, KeyListener, AdjustmentListener, FocusListener {

  /**
   * layout places these along the bottom and right of the viewport. The disabled corner button
   * fills the square where the two bars meet.
   */
  public Scrollbar horizontalBar, verticalBar;
  public Button cornerButton;

  public TreeLoader loader;

  public Applet applet;

  /**
   * Off-screen image the size of the viewport. It stays null until a layout succeeds, and while it
   * is null paint draws nothing.
   */
  public Image buffer = null;
  /**
   * Viewport size the current buffer was created for. layout compares against it to decide whether
   * to rebuild the buffer.
   */
  public Dimension layoutSize = new Dimension ();
  /**
   * Area left for rows: the panel bounds minus the thickness of any scrollbar shown. Mouse events
   * outside it are ignored.
   */
  public Rectangle viewport = new Rectangle ();
  /**
   * Set only at the end of a successful layout. paint and update run layout again while it is
   * false.
   */
  public boolean laidOut;

  /**
   * Toggle images drawn for nodes that have child keys: falseIcon when the node is collapsed,
   * trueIcon when it is expanded.
   */
  public Image trueIcon, falseIcon;
  /**
   * When the root has no label, the row count loses one row and selectNode refuses to select the
   * root.
   */
  public boolean rootNamed;
  public boolean showIcons = true;

  /**
   * margin is where the root row is drawn, toggleSize is the box of the toggle image, and iconSize
   * is the box of node icons. iconSize also sets the minimum row height.
   */
  public Dimension margin, toggleSize, iconSize;
  public int childIndent;
  /**
   * textBaseline is the label's y offset inside a row, indent is the gap before a label, and
   * iconOffset is the gap before a node icon.
   */
  public int textBaseline, indent, iconOffset;

  public int rowHeight;

  /**
   * Scroll offsets in pixels. scrollY is kept as a multiple of rowHeight because the vertical bar
   * counts rows.
   */
  public int scrollX, scrollY;
  /**
   * When true, layout subtracts the visible amount from each bar maximum itself.
   */
  public boolean thumbFull;

  public static final int SCROLLBAR_THICKNESS = 16;
  public static final int DEFAULT_ICON_SIZE = 16;

  /**
   * Node that carries the highlight. Enter and the arrow keys act on it.
   */
  public TreeNode selected;
  /**
   * Updated by the focus events. It picks the highlight colour in drawNode.
   */
  public boolean focused = false;


  /**
   * Parses the data and loads the toggle images relative to base. It then derives row metrics from
   * the default font and probes scrollbar behaviour. Only after that does it add the child
   * components and listeners.
   */
  public ModelViewer (final String data, final URL base) {
    super ();
    setLayout (null);
    setBackground (new Color (192, 192, 192));

    loader = new TreeLoader (data, base);

    rootNamed = loader.getRoot ().hasLabel ();

   Toolkit toolkit;

    // A bad base or image path is only printed. The icons then stay null, and drawIcon skips null
    // icons.
    try {
      toolkit = Toolkit.getDefaultToolkit ();
      trueIcon = toolkit.getImage (new URL (base, "model-tree/true.gif"));
      falseIcon = toolkit.getImage (new URL (base, "model-tree/false.gif"));
    } catch (Exception e) {
      e.printStackTrace ();
    }

    indent = 6;
    iconOffset = 3;


    horizontalBar = new Scrollbar (Scrollbar.HORIZONTAL);
    verticalBar = new Scrollbar (Scrollbar.VERTICAL);
    cornerButton = new Button ();

      margin = new Dimension (5, 5);

    toggleSize = new Dimension (9, 9);

    // Children start 7 pixels past the right edge of their parent's toggle, which is 16 pixels by
    // default.
    childIndent = 7 + toggleSize.width;

    iconSize = new Dimension (DEFAULT_ICON_SIZE, DEFAULT_ICON_SIZE);

    textBaseline = iconSize.height;

    macOs = System.getProperty ("os.name").startsWith ("Mac");
      setFont (new Font (defaultFontName (), Font.PLAIN, defaultFontSize ()));
      final FontMetrics fm = getFontMetrics (getFont ());
      final int fontHeight = fm.getLeading () + fm.getAscent () +
        fm.getDescent ();
      // setRowHeight raises the row to at least iconSize.height + 1, which is 17 by default. This
      // keeps room for icons even with a small font.
      setRowHeight (fontHeight);
     // When the row is taller than the text, the text is centred. For example, a row of 17 with
     // font height 13 and descent 3 gives a baseline of (17 + 13) / 2 - 3 = 12.
     if (fontHeight < rowHeight) {
        textBaseline = (rowHeight + fontHeight) / 2 - fm.getDescent ();
      }
      else {
        textBaseline = rowHeight - fm.getDescent ();
      }

    selectFirstVisible ();

    // test whether setValue leaves thumb full if setValues is called with
    // max : thumbsize
    final Scrollbar test = new Scrollbar ();
    test.setValues (0, 3, 0, 10);
    test.setValue (10);
    // The probe uses visible amount 3 over a maximum of 10. If the value can still reach 10, this
    // platform does not keep the thumb inside the maximum on its own.
    thumbFull = test.getValue () == 10;

    // One arrow click scrolls one icon width, and a page step scrolls at least 128 pixels.
    horizontalBar.setLineIncrement (DEFAULT_ICON_SIZE);
    if (horizontalBar.getPageIncrement () < 128) {
      horizontalBar.setPageIncrement (128);
    }
    horizontalBar.setBackground (new Color (192, 192, 192));
    add (horizontalBar);
    verticalBar.setBackground (new Color (192, 192, 192));
    add (verticalBar);
    cornerButton.enable (false);
    add (cornerButton);

    addMouseListener (this);
    addMouseMotionListener (this);
    addKeyListener (this);
    addFocusListener (this);
    horizontalBar.addAdjustmentListener (this);
    verticalBar.addAdjustmentListener (this);
  }

  /**
   * Walks the visible nodes in display order and returns the labelled one whose row contains y
   * plus scrollY. Rows come from bounds.y stored by the last paint, so a hit matches what was
   * drawn. x matters only for the viewport test.
   */
  public TreeNode nodeAt (final int x, final int y) {
    if (!viewport.inside (x, y)) return null;

    final int yy = y + scrollY;

    for (TreeNode node = loader.getRoot (); node != null; node =
      node.nextVisible ()) {
      final Rectangle bounds = node.getBounds ();
      // A row spans (bounds.y, bounds.y + height], so a point exactly on a row's top edge belongs
      // to the row above.
      if (yy > bounds.y && yy <= bounds.y + bounds.height) {
        if (node.hasLabel ()) {
          return node;
        }
      }
    }

    return null;
  }

  /**
   * Returns the largest bounds.width plus offset over the sibling chain and, recursively, their
   * children, with each level adding childIndent. With withOpenNodes true it descends only into
   * expanded nodes. Example: a root of width 80 at offset 0 with one child of width 70 gives
   * max(80, 70 + 16) = 86.
   */
  public int maxWidth (TreeNode node, final int xOffset,
    final boolean withOpenNodes) {
    if (node == null) return 0;

    int x;
    int max = 0;
    while (node != null) {
      if (node.getBounds ().width + xOffset > max) {
        max = node.getBounds ().width + xOffset;
      }
      if (!withOpenNodes || !node.getCollapsed ()) {
        x = maxWidth (node.getFirstChild (), xOffset + childIndent,
          withOpenNodes);
        if (x > max) {
          max = x;
        }
      }
      node = node.getNextSibling ();
    }

    return max;
  }

  /**
   * Adds one rowHeight for every node in the chain and its descendants, respecting collapse when
   * withOpenNodes is true, and returns the running total. Unlabelled nodes are counted too, so
   * layout subtracts one row for an unnamed root.
   */
  public int totalHeight (TreeNode node, int height, final boolean withOpenNodes) {
    while (node != null) {
      height += rowHeight;
      if (!withOpenNodes || !node.getCollapsed ()) {
        height = totalHeight (node.getFirstChild (), height, withOpenNodes);
      }
      node = node.getNextSibling ();
    }

    return height;
  }

  /**
   * Returns the width of the icons that are displayed.
   * 
   * @return int
   */
  public int getIconWidth () {
    return iconSize.width;
  }

  /**
   * Sets the <code>IconWidth</code> property value.
   * 
   * @see #getIconWidth
   * @param w an integer value
   */
  public void setIconWidth (int w) {
    // Negative widths become zero. Node widths pick up the change only at the next layout.
    if (w < 0) {
      w = 0;
    }
    iconSize.width = w;
  }

  /**
   * Returns the horizontal space between node icons and labels and other
   * elements of the layout.
   * 
   * @return int
   */
  public int getIndent () {
    return indent;
  }

  /**
   * Sets the <code>Indent</code> property value.
   * 
   * @see #getIndent
   * @param i an integer value
   */
  public void setIndent (final int i) {
    indent = i;
  }

  /**
   * Copies the buffer to the screen after redrawing it. Drawing the rows also stores each node's
   * position, which nodeAt and the arrow keys read.
   */
  public void paint (final Graphics g) {
    if (!laidOut) {
      layout ();
    }

    if (buffer == null) return;

    final Graphics g2 = buffer.getGraphics ();

    g2.setFont (getFont ());
    g2.setColor (getBackground ());
    // Clears the full panel size, which covers the whole viewport-sized buffer.
    g2.fillRect (0, 0, bounds ().width, bounds ().height);
    g2.setColor (getForeground ());
    // Translating by the scroll offsets lets rows be drawn at content coordinates.
    g2.translate (-scrollX, -scrollY);

    // A NullPointerException while drawing ends the pass, and whatever rows were drawn so far are
    // still shown.
    try {
     drawNodes (g2, loader.getRoot (), margin.width, margin.height);
    } catch (NullPointerException e) {
    }

    g2.dispose ();
    // A fresh Graphics without the translation, so the border stays at the viewport edges whatever
    // the scroll.
    final Graphics border = buffer.getGraphics ();
    drawBorder (border);
    border.dispose ();
    g.drawImage (buffer, 0, 0, this);
  }

  /**
   * Overrides AWT's clear-then-paint so the screen is overwritten only from the buffer.
   */
  public void update (final Graphics g) {
    if (!laidOut) {
      layout ();
    }

    paint (g);
  }

  /**
   * Returns the vertical distance between rows in the tree.
   * 
   * @see #setRowHeight
   * @return int
   */
  public int getRowHeight () {
    return rowHeight;
  }

  /**
   * Sets amount of vertical space taken up by each row.
   * 
   * @see #getRowHeight
   * @param r an integer value
   */
  public void setRowHeight (int r) {
    // Keeps rows at least one pixel taller than icons and no shorter than the toggle box. For
    // example, r = 13 with 16-pixel icons gives 17.
    if (r < iconSize.height + 1) {
      rowHeight = iconSize.height + 1;
    }
    else {
      rowHeight = r;
    }

    if (rowHeight < toggleSize.height) {
      rowHeight = toggleSize.height;
    }
  }

  /**
   * Returns the current horizontal margin.
   * 
   * @see #clampMarginWidth
   * @return int
   */
  public int getMarginWidth () {
    return margin.width;
  }

  /**
   * Clamps the given value to zero or above; the horizontal margin itself
   * is left unchanged.
   * 
   * @see #getMarginWidth
   * @param i an integer value
   */
  public void clampMarginWidth (int i) {
    if (i < 0) {
      i = 0;
    }
  }

  /**
   * Returns vertical margin, space between top of applet and content.
   * 
   * @see #clampMarginHeight
   * @return int
   */
  public int getMarginHeight () {
    return margin.height;
  }

  /**
   * Clamps the given value to zero or above; the vertical margin itself is
   * left unchanged.
   * 
   * @see #getMarginHeight
   * @param i an integer value
   */
  public void clampMarginHeight (int i) {
    if (i < 0) {
      i = 0;
    }
  }


  public boolean getShowIcons () {
    return showIcons;
  }


  public void setShowIcons (final boolean b) {
    showIcons = b;
  }

  /**
   * Returns the height of the icons that are displayed.
   * 
   * @return int
   */
  public int getIconHeight () {
    return iconSize.height;
  }

  /**
   * Sets the <code>IconHeight</code> property value.
   * 
   * @see #getIconHeight
   * @param h an integer value
   */
  public void setIconHeight (int h) {
    if (h < 0) {
      h = 0;
    }
    iconSize.height = h;

    // Grows the row to the new height plus one pixel but never shrinks it.
    if (h > rowHeight - 1) {
      rowHeight = h + 1;
    }
  }

  /**
   * Returns the horizontal space between a node and its children.
   * 
   * @return int
   */
  public int getChildIndent () {
    return childIndent;
  }

  /**
   * Sets the <code>ChildIndent</code> property value.
   * 
   * @see #getChildIndent
   * @param i an integer value
   */
  public void setChildIndent (final int i) {
    childIndent = i;
  }

  public void setApplet (final Applet a) {
    applet = a;
  }

  /**
   * Computes everything paint needs from the current bounds and the tree. It returns with laidOut
   * false when the panel has no area or the tree has no rows. Any exception clears the buffer.
   */
  public synchronized void layout () {
    laidOut = false;
    viewport.reshape (0, 0, bounds ().width, bounds ().height);

    if (viewport.width < 1 || viewport.height < 1) return;

    try {
      // Widths are computed first because maxWidth reads the widths that sizeNode stores.
      sizeSubtree (loader.getRoot ());
      final int maxWidth = maxWidth (loader.getRoot (), 0, true);
      // Counts visible rows including unlabelled nodes. For an unnamed root, one row is removed
      // because the root itself is not drawn.
      int totalRows = totalHeight (loader.getRoot (), 0, true) / rowHeight;
      if (!rootNamed) {
        totalRows--;
      }

      if (totalRows < 1) return;
      int visibleRows;

      // The horizontal bar is needed when the content plus one pixel is wider than the panel. Its
      // height comes off the viewport before visible rows are counted, so it can in turn bring in
      // the vertical bar.
      if (maxWidth + 1 > viewport.width) {
        viewport.height -= SCROLLBAR_THICKNESS;
      }
      visibleRows = viewport.height / rowHeight;
      if (totalRows > visibleRows) {
        viewport.width -= SCROLLBAR_THICKNESS;
      }

      placeComponent (horizontalBar, 0, viewport.height, viewport.width,
        SCROLLBAR_THICKNESS);
      // Horizontal values are pixels. For example, content 300 wide with a 200-pixel viewport and
      // thumbFull gives a maximum of 100.
      horizontalBar.setValues (scrollX, viewport.width, 0, maxWidth -
        (thumbFull ? viewport.width : 0));
      // The bar clamps the value when the range shrinks, and the content follows it.
      scrollX = horizontalBar.getValue ();

      placeComponent (verticalBar, viewport.width, 0, SCROLLBAR_THICKNESS,
        viewport.height);
      // Vertical values are rows, so scrollY is converted to a row index and back. For example,
      // scrollY 34 with row height 17 is row 2.
      verticalBar.setValues (scrollY / rowHeight, visibleRows, 0, totalRows -
        (thumbFull ? visibleRows : 0));
      scrollY = verticalBar.getValue () * rowHeight;

      placeComponent (cornerButton, viewport.width, viewport.height,
        SCROLLBAR_THICKNESS, SCROLLBAR_THICKNESS);

      // A panel smaller than a scrollbar can make these negative, so they are clamped before
      // sizing the buffer.
      if (viewport.height < 0) {
        viewport.height = 0;
      }
      if (viewport.width < 0) {
        viewport.width = 0;
      }

      // The buffer is reused while the viewport keeps its size and rebuilt otherwise. flush
      // releases the old image's resources.
      if (buffer != null && (layoutSize.width != viewport.width ||
        layoutSize.height != viewport.height)) {
        buffer.flush ();
        buffer = null;
      }
      if (buffer == null) {
        buffer = createImage (viewport.width, viewport.height);
        layoutSize.width = viewport.width;
        layoutSize.height = viewport.height;
      }

      laidOut = true;
    } catch (Exception e) {
      buffer = null;
    }
  }

  /**
   * The panel uses a null layout, so its scrollbars and button are positioned by hand.
   */
  public void placeComponent (final Component c, final int x, final int y,
    final int width, final int height) {
    c.setLocation (x, y);
    c.setSize (width, height);
  }

  /**
   * Moves the highlight to the first labelled node in display order and leaves selected null if
   * there is none. Unlike selectNode, it neither opens links nor repaints.
   */
  public void selectFirstVisible () {
    if (selected != null) {
      selected.setHighlighted (false);
    }
    selected = loader.getRoot ();
    while (selected != null && !selected.hasLabel ()) {
      selected = selected.nextVisible ();
    }
    if (selected != null) {
      selected.setHighlighted (true);
    }
  }

  public synchronized void selectNode (final TreeNode n) {
    // Java precedence reads this as n == null || (root && !rootNamed).
    if (n == null || n == loader.getRoot () && !rootNamed) return;

    if (selected != null) {
      selected.setHighlighted (false);
    }
    selected = n;
    selected.setHighlighted (true);
    openNodeLink (n);
    repaint ();
  }

  /**
   * Flips the collapsed flag and reruns layout. Collapsing can leave the view scrolled past the
   * end, so the top row is pulled back to keep the last page full. For example, 10 rows, 6 visible
   * and top row 7 give row 4.
   */
  public synchronized void toggleNode (final TreeNode node) {
    // Taking focus triggers focusGained, so the highlight is drawn in the focused colour.
    requestFocus ();
    node.setCollapsed (!node.getCollapsed ());

    if (node.getCollapsed ()) {
      final int totalRows = totalHeight (loader.getRoot (), 0, true) /
        rowHeight - (rootNamed ? 0 : 1);
      final int visibleRows = viewport.height / rowHeight;
      int row = scrollY / rowHeight;
      if (row + visibleRows > totalRows) {
        row = Math.max (totalRows - visibleRows, 0);
      }
      scrollY = row * rowHeight;
    }

    layout ();
  }

  /**
   * Stores the node's width at the origin with height rowHeight, and paint fills in x and y later.
   * The width adds an iconSize.width slot when icons are shown, the node icon plus indent, and the
   * label text. For example, a slot of 16, no icon and a 40-pixel label give 56.
   */
  public void sizeNode (final TreeNode node) {
    if (node == null) return;

    int width = 0;
    final FontMetrics fm = getFontMetrics (getFont ());

    if (showIcons) {
      width = iconSize.width;
    }

    if (node.getIcon () != null) {
      width += iconSize.width + indent;
    }

    if (node.hasLabel ()) {
      width += fm.stringWidth (node.getLabel ());
    }
    else
      if (node.getIcon () != null) {
        width -= indent;
        // there's an icon at the RH edge, not just indent space
      }

    node.setBounds (new Rectangle (0, 0, width, rowHeight));
  }

  /**
   * Sizes every node in the chain and all loaded descendants, collapsed or not. That way widths
   * are already set when a node is expanded.
   */
  public void sizeSubtree (TreeNode n) {
    while (n != null) {
      sizeNode (n);
      sizeSubtree (n.getFirstChild ());
      n = n.getNextSibling ();
    }
  }

  /**
   * Stores the row position in the node's bounds, then draws the toggle, icon and label from left
   * to right, each step advancing x. A highlighted label gets a background filled to the node's
   * right edge, navy with focus and grey without, and white text.
   */
  public void drawNode (final Graphics g, final TreeNode node, int x, final int y) {

    node.setPosition (x, y);

    x = drawIcon (g, node, x, y);

    if (node.getIcon () != null) {
      x += iconOffset;
      g.drawImage (node.getIcon (), x, y + 1, iconSize.width, iconSize.height,
        this);
      x += iconSize.width;
    }

    if (node.hasLabel ()) {
      x += indent;
      final int ytext = y + textBaseline;
      if (node.getHighlighted ()) {
        if (focused) {
          g.setColor (new Color (0, 0, 128));
        }
        else {
          g.setColor (new Color (96, 96, 96));
        }

        final Rectangle bounds = node.getBounds ();
        // bounds.x is the row start stored above, so bounds.x + width is the node's right edge.
        // Subtracting x leaves the label's share.
        final int width = (bounds.width + bounds.x) - x;
        g.fillRect (x, bounds.y, width, bounds.height);
        g.setColor (Color.white);
      }
      else {
        g.setColor (getForeground ());
      }

      g.setFont (getFont ());
      g.drawString (node.getLabel (), x, ytext);
    }
  }

  /**
   * Draws the expanded or collapsed toggle image only for nodes with child keys. It returns x
   * advanced by the toggle width whenever icons are shown, so labels line up whether or not a
   * toggle is drawn.
   */
  public int drawIcon (final Graphics g, final TreeNode node, int x, final int y) {
    if (showIcons) {
      Image icon = null;

      try {
        if (node.getChildKeys () != null) {
          if (node.getCollapsed ()) {
            icon = falseIcon;
          }
          else {
            icon = trueIcon;
          }
        }
      } catch (Exception e) {
        icon = null;
      }

      if (icon != null) {
        // Centres the toggle vertically. For example, a 17-pixel row and a 9-pixel toggle give an
        // offset of 4.
        g.drawImage (icon, x, y + (rowHeight - toggleSize.height) / 2,
          toggleSize.width, toggleSize.height, this);
      }
      x += toggleSize.width;
    }
    return x;
  }

  /**
   * Draws a two-pixel sunken bevel around the viewport. It shades darker on the top and left and
   * lighter on the bottom and right, starting from the background colour.
   */
  public void drawBorder (final Graphics g) {
    final Rectangle r = viewport;
    final Color c1 = getBackground ();
    final Color c2 = c1.darker ();
    final Color c3 = c2.darker ();
    final Color c4 = c3.darker ();

    g.setColor (c3);
    g.drawLine (0, 0, r.width - 1, 0);
    g.drawLine (0, 0, 0, r.height - 1);

    g.setColor (c4);
    g.drawLine (1, 1, r.width - 2, 1);
    g.drawLine (1, 1, 1, r.height - 2);

    g.setColor (c2);
    g.drawLine (r.width - 2, 1, r.width - 2, r.height - 2);
    g.drawLine (1, r.height - 2, r.width - 2, r.height - 2);

    g.setColor (c1);
    g.drawLine (r.width - 1, 1, r.width - 1, r.height - 1);
    g.drawLine (0, r.height - 1, r.width - 1, r.height - 1);
  }

  /**
   * Draws a sibling chain and the subtrees of expanded nodes. It returns the y just below the last
   * row drawn, so each following sibling continues from there. Only a labelled node moves its
   * children right by childIndent.
   */
  public int drawNodes (final Graphics g, TreeNode node, final int x, int y) {
    int xSub, ySub;

    while (node != null) {
      xSub = x;
      ySub = y;
      if (node.hasLabel ()) {
        drawNode (g, node, x, y);
        xSub += childIndent;
        ySub += rowHeight;
      }
      // Children not yet loaded leave firstChild null, so an expanded but unloaded node draws
      // nothing below it.
      if (!node.getCollapsed ()) {
        y = drawNodes (g, node.getFirstChild (), xSub, ySub);
      } else {
        y = ySub;
      }

      node = node.getNextSibling ();
    }

    return y;
  }

/**
 * Returns 12, or 10 on Windows unless the runtime reports one specific version string.
 */
private int defaultFontSize () {
    int defaultSize = 12;
    if (System.getProperty ("os.name").startsWith ("Windows") &&
      !System.getProperty ("java.version").equals ("1.1.4")) {
      defaultSize = 10;
    }
    return defaultSize;
  }

  private String defaultFontName () {
    return "Dialog";
  }

  /**
   * Set in the constructor from os.name. On macOS, repeated clicks never toggle a node.
   */
  public boolean macOs = false;

  /**
   * Handles a click on a labelled row. A click in the first 11 pixels of the row toggles and
   * selects a node that has children, and so does a double click anywhere on the row except on
   * macOS. A single click further right only selects. For example, with the row at x 21, a click
   * at content x 25 toggles and one at 40 selects.
   */
  public void mouseClicked (final MouseEvent e) {
    if (!viewport.inside (e.getPoint ().x, e.getPoint ().y)) return;

    int n = e.getClickCount ();
    final int xx = e.getPoint ().x + scrollX;
    final int buttonWidth = 11;
    TreeNode node;
    boolean even;

    node = nodeAt (e.getPoint ().x, e.getPoint ().y);

    if (node == null) return;

    // even means an even click count other than on macOS. On macOS, n is reset to 1 so repeated
    // clicks each just select.
    even = !macOs && n % 2 == 0;
    if (macOs && !even) {
      n = 1;
    }

    // Children must exist before the firstChild test below, or a node with child keys could not
    // toggle on its first click.
    if (!node.getChildrenLoaded ()) {
      loader.loadChildren (node);
    }

    if (node.getFirstChild () != null && xx > node.getBounds ().x &&
      (xx < node.getBounds ().x + buttonWidth || even)) {
      toggleNode (node);
      selectNode (node);
    }
    else
      if (xx > node.getBounds ().x + buttonWidth && n < 2) {
        selectNode (node);
      }
  }

  public void mousePressed (MouseEvent e) {
  }

  public void mouseReleased (MouseEvent e) {
  }

  public void mouseEntered (MouseEvent e) {
  }

  public void mouseExited (MouseEvent e) {
  }

  public void mouseDragged (MouseEvent e) {
  }

  /**
   * Shows the hovered node's label in the browser status line, or clears it. Nothing happens until
   * setApplet has been called.
   */
  public void mouseMoved (MouseEvent e) {
    TreeNode node = null;

    if (applet != null) {
      final Point p = e.getPoint ();
      node = nodeAt (p.x, p.y);
      if (node != null) {
        applet.showStatus (node.getLabel ());
      }
      else {
        applet.showStatus ("");
      }
    }
  }

  /**
   * Converts bar values back to pixel offsets, rows times rowHeight for the vertical bar, and
   * repaints without running layout again.
   */
  public void adjustmentValueChanged (final AdjustmentEvent e) {
    if (e.getSource () == horizontalBar) {
      scrollX = horizontalBar.getValue ();
    }
    else
      if (e.getSource () == verticalBar) {
        scrollY = verticalBar.getValue () * rowHeight;
      }

    repaint ();
  }

  public void keyTyped (KeyEvent e) {
  }

  /**
   * Enter loads children if needed and toggles the selection. Down and Up move to the next or
   * previous labelled visible node and scroll one row when that node leaves the viewport.
   * Positions come from the last paint.
   */
  public void keyPressed (final KeyEvent e) {
    if (selected == null) return;

    if (e.getKeyCode () == KeyEvent.VK_ENTER) {
      if (!selected.getChildrenLoaded ()) {
        loader.loadChildren (selected);
      }
      toggleNode (selected);
      repaint ();
    }
    else
      if (e.getKeyCode () == KeyEvent.VK_DOWN) {
        TreeNode next = selected.nextVisible ();
        // Unlabelled nodes take no row, so the selection passes over them.
        while (next != null && !next.hasLabel ()) {
          next = next.nextVisible ();
        }
        selectNode (next);
        // The new row's bottom edge in viewport coordinates is past the viewport height, so the
        // row is hidden below. For example, y 102, row 17, scrollY 0 and height 110 give 119 >
        // 110.
        if (selected.getBounds ().y + rowHeight - scrollY > viewport.height) {
          scrollY += rowHeight;
          // At the end of its range the bar's maximum is raised by one so setValue can still
          // advance and stay in step with scrollY.
          if (verticalBar.getVisibleAmount () + verticalBar.getValue () >= verticalBar
            .getMaximum ()) {
            verticalBar.setMaximum (verticalBar.getMaximum () + 1);
          }
          verticalBar.setValue (verticalBar.getValue () + 1);
          repaint ();
        }
      }
      else
        if (e.getKeyCode () == KeyEvent.VK_UP) {
          TreeNode previous = selected.previousVisible ();
          while (previous != null && !previous.hasLabel ()) {
            previous = previous.previousVisible ();
          }
          selectNode (previous);
          // A row that starts above scrollY is hidden above the top, so the view moves up one row.
          if (selected.getBounds ().y < scrollY) {
            verticalBar.setValue (verticalBar.getValue () - 1);
            scrollY -= rowHeight;
            repaint ();
          }
        }
  }

  public void keyReleased (KeyEvent e) {
  }

  public void focusGained (FocusEvent e) {
    focused = true;
    repaint ();
  }

  public void focusLost (FocusEvent e) {
    focused = false;
    repaint ();
  }

  /**
   * Opens every "url->target" reference of the node in the applet context.
   * 
   * @param node
   */
  private void openNodeLink (TreeNode node) {
    // Each reference is split at the first "->". The part before it is an address resolved against
    // the applet's document base, and the part after it is the target. For example,
    // "page.html->main" opens page.html in target main. Entries with no target, or with an address
    // that fails to parse, are skipped.
    final String[] refs = node.getRefs ();
    if (refs == null || refs.length == 0) return;

    for (int i = 0; i < refs.length; i++) {
      final String ref = refs [i];
      final int arrow = ref.indexOf ("->");
      // arrow < 1 covers both a missing arrow (-1) and an empty address (0).
      if (arrow < 1) {
        continue;
      }
      String href = ref.substring (0, arrow);
      if (arrow + 2 < ref.length ()) {
        String target = ref.substring (arrow + 2);

        try {
          final URL url = new URL (applet.getDocumentBase (), href);
          applet.getAppletContext ().showDocument (url, target);
        } catch (MalformedURLException e) {
          continue;
        }
      }
    }
  }

}
