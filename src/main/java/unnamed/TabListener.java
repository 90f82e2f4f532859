/*
 * Callback for tab selection; ComponentTabs implements it to switch cards.
 */
package unnamed;

public interface TabListener {

  public void onTabSelected (TabEvent e);

}
