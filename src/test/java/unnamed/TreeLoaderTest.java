/*
 * Feeds TreeLoader a model string with junk before the first entry, spaces around names, a child
 * with no entry, a repeated entry and lower-case field names, then checks the first level and a
 * later loadChildren.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class TreeLoaderTest {

  @Test
  public void parsesEntriesFieldsAndLoadsOneLevelAtATime () throws Exception {
    final TreeLoader loader = new TreeLoader ("junk; ROOT > CHILDS=A: MISSING :B ;A>NAME=Old;"
      + "A>name=Alpha,Ref=a.html->main,REF=b.html->side,CHILDS=C;C>NAME=Gamma;B>NAME=", new File (".").toURI ().toURL ());
    final TreeNode root = loader.getRoot ();
    final TreeNode a = root.getFirstChild ();
    final TreeNode b = a.getNextSibling ();
    // The later A entry wins, both REF fields are kept in order, and the child with no entry is
    // dropped so B ends the list.
    assertFalse (root.getCollapsed ());
    assertEquals ("Alpha", a.getLabel ());
    assertArrayEquals (new String[] { "a.html->main", "b.html->side" }, a.getRefs ());
    assertTrue (a.getCollapsed ());
    assertFalse (b.hasLabel ());
    assertNull (b.getNextSibling ());

    assertNull (a.getFirstChild ());
    loader.loadChildren (a);
    assertEquals ("Gamma", a.getFirstChild ().getLabel ());
    assertFalse (a.getFirstChild ().getChildrenLoaded ());
  }

}
