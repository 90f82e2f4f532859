package unnamed;

/**
 * Tells a TabListener the name of the tab that was picked.
 */
public class TabEvent {

  public String name;

  public TabEvent (final String name) {
    this.name = name;
  }

  public String getName () {
    return name;
  }

}
