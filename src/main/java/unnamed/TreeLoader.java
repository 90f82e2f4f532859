/*
 * Builds a TreeNode tree from a string of entries separated by semicolons, each a key and value
 * joined by ">". The constructor stores every entry, then creates the node keyed ROOT, creates its
 * direct children and expands it. Deeper levels are created only when loadChildren is called on a
 * node. A value is a comma-separated list of IMG, NAME, REF and CHILDS fields, and CHILDS lists
 * child keys separated by colons.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class TreeLoader {

  public TreeNode root = null;

  public URL baseUrl;

  /**
   * Maps each entry key to its raw value. A repeated key keeps its last value.
   */
  public Hashtable attributes = new Hashtable ();

  /**
   * Maps an icon path to its image, so nodes sharing a path share one Image.
   */
  public Hashtable imageCache = new Hashtable ();

  public final static String ROOT_KEY = "ROOT";

  public final static String ID_KEY = "ID";

  public final static String IMG_KEY = "IMG";

  public final static String NAME_KEY = "NAME";

  public final static String REF_KEY = "REF";

  public final static String CHILDS_KEY = "CHILDS";

  public TreeLoader (final String tree, final URL url) {
    baseUrl = url;
    StringTokenizer st = new StringTokenizer (tree, ";");

    while (st.hasMoreTokens ()) {
      final String token = st.nextToken ().trim ();
      final int separator = token.indexOf (">");
      // Entries with no ">" or nothing before it are dropped.
      if (separator < 1) {
        continue;
      }

      final String key = token.substring (0, separator).trim ();

      String value;
      if (separator < token.length () - 1) {
        value = token.substring (separator + 1).trim ();
      }
      else {
        value = "";
      }

      attributes.put (key, value);
    }

    root = loadNode (ROOT_KEY);
    loadChildren (root);

    // Only the root starts expanded; loadNode creates every other node collapsed.
    root.setCollapsed (false);
  }

  public TreeNode getRoot () {
    return root;
  }

  /**
   * The flag is set before any parsing, so later calls, and nodes without child keys, do nothing
   * more. Keys with no entry give null nodes, which addChild ignores.
   */
  public void loadChildren (final TreeNode parent) {
    String childKeys = parent.getChildKeys ();

    if (parent.getChildrenLoaded ()) return;

    parent.setChildrenLoaded (true);

    if (childKeys == null) return;

    final StringTokenizer st = new StringTokenizer (childKeys, ":");
    String key;

    while (st.hasMoreTokens ()) {
      key = st.nextToken ().trim ();
      parent.addChild (loadNode (key));
    }
  }

  /**
   * Fields match by case-insensitive prefix, so "Name=x" and "NAMES=x" both set the name. A later
   * field of one kind replaces an earlier one, except REF, which accumulates. Returns null when
   * the key has no entry.
   */
  private TreeNode loadNode (final String key) {
    String value = (String) attributes.get (key);
    if (value == null) return null;

    Image icon = null;
    String iconPath = null, name = null, childKeys = null;
    Vector refs = new Vector ();
    String[] refArray;

    final StringTokenizer st = new StringTokenizer (value, ",");

    while (st.hasMoreTokens ()) {
      String token = st.nextToken ().trim ();
      String upperToken = token.toUpperCase ();

      if (upperToken.startsWith (IMG_KEY)) {
        iconPath = parseValue (token);
      }
      else
        if (upperToken.startsWith (NAME_KEY)) {
          name = parseValue (token);
        }
        else
          if (upperToken.startsWith (REF_KEY)) {
            // Reusing value does not disturb the loop, because the tokenizer already holds the
            // whole string.
            value = parseValue (token);

            if (value != null) {
              refs.addElement (value);
            }
          }
          else
            if (upperToken.startsWith (CHILDS_KEY)) {
              childKeys = parseValue (token);
            }
    }

    refArray = new String [refs.size ()];
    refs.copyInto (refArray);

    // A URL that fails to parse leaves icon null and caches nothing, so the next node with that
    // path tries again.
    if (iconPath != null) {
      if (imageCache.containsKey (iconPath)) {
        icon = (Image) imageCache.get (iconPath);
      }
      else {
        try {
          icon = Toolkit.getDefaultToolkit ().getImage (
            new URL (baseUrl, iconPath));
        } catch (MalformedURLException e) {
        }
        if (icon != null) {
          imageCache.put (iconPath, icon);
        }
      }
    }

    TreeNode node = new TreeNode (key, name, icon, refArray, childKeys);
    node.setCollapsed (true);

    return node;
  }

  /**
   * Returns the trimmed text after the first "=", or null when there is no "=" or it is the last
   * character. For example, "IMG = a.gif" gives "a.gif".
   */
  private String parseValue (final String s) {
    int equal = s.indexOf ("=");

    if (equal < 0 || equal >= s.length () - 1) return null;

    return s.substring (equal + 1).trim ();
  }

  /**
   * Replaces non-overlapping occurrences from left to right. Null arguments or an empty pattern
   * return the subject unchanged. For example, "aaa" with "aa" replaced by "b" gives "ba".
   */
  private String replaceAll (final String subject, final String oldPattern,
    final String newPattern) {
    if (subject == null || oldPattern == null || oldPattern.length () == 0 ||
      newPattern == null) return subject;

    StringBuffer buffer = new StringBuffer ();
    int pos = 0;

    for (int found = subject.indexOf (oldPattern, pos); found != -1;
      found = (pos < subject.length ()) ? subject
	.indexOf (oldPattern, pos) : -1) {
      if (pos < found) {
        buffer.append (subject.substring (pos, found));
        // append character sequence before pattern found
      }
      buffer.append (newPattern);
      pos = found + oldPattern.length ();
    }

    if (pos < subject.length ()) {
      buffer.append (subject.substring (pos));
    }

    return buffer.toString ();
  }

}
