/*
 * Pairs a tab bar across the top with a card panel filling the rest. Each card is registered under
 * one id in both places. Selecting that id, either through selectCard or through the bar's
 * listener callback, shows the matching card.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Panel;

public class ComponentTabs extends Panel implements TabListener {

  public TabPanel tabBar;

  public Panel cardPanel;

  public ComponentTabs () {
    super ();
    setLayout (new BorderLayout ());
    setBackground (new Color (192, 192, 192));

    cardPanel = new Panel (new CardLayout ());
    tabBar = new TabPanel ();
    add ("North", tabBar);
    add ("Center", cardPanel);

    tabBar.setSize (getSize ().width, 30);
    tabBar.addListener (this);
  }

  public void addCard (final String id, final Component c) {
    cardPanel.add (id, c);
    tabBar.addTab (id);
  }

  public void selectCard (final String id) {
    tabBar.selectByName (id);
    ((CardLayout) cardPanel.getLayout ()).show (cardPanel, id);
  }

  /**
   * The tab bar calls this because the constructor registered this panel as its listener. The
   * event's name is used directly as the card id.
   */
  public void onTabSelected (final TabEvent tabEvent) {
    ((CardLayout) cardPanel.getLayout ()).show (cardPanel, tabEvent.getName ());
  }

}
