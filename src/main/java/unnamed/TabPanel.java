package unnamed;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Row of named tabs drawn side by side from the left. A click on a tab selects it and tells every
 * listener; selectByName selects a tab without telling them. The selected tab is drawn lighter and
 * open towards the cards below.
 */
public class TabPanel extends Canvas {

  public Vector tabs = new Vector ();

  public Vector listeners = new Vector ();

  public String selected = null;

  public static final int TAB_PADDING = 10;

  public TabPanel () {
    super ();
    setBackground (new Color (192, 192, 192));

    addMouseListener (new MouseAdapter () {
      public void mousePressed (final MouseEvent e) {
        final String name = tabAt (e.getX ());
        if (name == null) return;

        selectByName (name);
        for (int i = 0; i < listeners.size (); i++) {
          ((TabListener) listeners.elementAt (i)).onTabSelected (new TabEvent (name));
        }
      }
    });
  }

  public void addListener (final TabListener l) {
    listeners.addElement (l);
  }

  public void addTab (final String name) {
    tabs.addElement (name);
    repaint ();
  }

  public void selectByName (final String name) {
    selected = name;
    repaint ();
  }

  /**
   * The bar keeps the height it is given with setSize, so BorderLayout leaves it that tall.
   */
  public Dimension getPreferredSize () {
    return getSize ();
  }

  /**
   * Returns the name of the tab that covers x, or null right of the last tab.
   */
  public String tabAt (final int x) {
    final FontMetrics fm = getFontMetrics (getFont ());
    int left = 0;
    for (int i = 0; i < tabs.size (); i++) {
      final String name = (String) tabs.elementAt (i);
      left += fm.stringWidth (name) + 2 * TAB_PADDING;
      if (x < left) return name;
    }
    return null;
  }

  public void paint (final Graphics g) {
    final FontMetrics fm = getFontMetrics (getFont ());
    final int height = getSize ().height;
    int left = 0;

    g.setColor (Color.gray);
    g.drawLine (0, height - 1, getSize ().width, height - 1);
    for (int i = 0; i < tabs.size (); i++) {
      final String name = (String) tabs.elementAt (i);
      final int width = fm.stringWidth (name) + 2 * TAB_PADDING;
      final boolean isSelected = name.equals (selected);

      g.setColor (isSelected ? Color.white : getBackground ().darker ());
      g.fillRect (left + 1, 3, width - 2, height - (isSelected ? 3 : 4));
      g.setColor (Color.gray);
      g.drawLine (left, 3, left, height - 2);
      g.drawLine (left, 3, left + width - 1, 3);
      g.drawLine (left + width - 1, 3, left + width - 1, height - 2);
      g.setColor (Color.black);
      g.drawString (name, left + TAB_PADDING, (height + fm.getAscent () - fm.getDescent ()) / 2 + 1);
      left += width;
    }
  }

}
