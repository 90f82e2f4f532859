/*
 * Holds one node's id, label, icon, reference strings and unparsed child keys, plus links to its
 * parent, first child and both siblings. Children form a sibling chain hung off firstChild.
 * addChild appends to the end of that chain and gives each child this node as parent. nextVisible
 * and previousVisible walk the structure in display order, and the viewer uses them for hit
 * testing and arrow keys.
 */
package unnamed;

import java.awt.Image;
import java.awt.Rectangle;

/**
 * Node in a sibling-linked tree. collapsed true means the children are hidden: nextVisible and
 * drawNodes descend only when it is false. bounds holds the size from sizeNode and the position
 * from the last paint.
 */
public class TreeNode {

  public TreeNode parent = null, previousSibling = null, nextSibling = null,
    firstChild = null;

  /**
   * Colon-separated child keys, kept until TreeLoader.loadChildren creates the children. null
   * means no toggle is drawn for the node.
   */
  public String childKeys = null;

  public Image icon = null;

  public String label = null;

  public String id = null;

  public String[] refs;

  public Rectangle bounds = new Rectangle ();

  /**
   * childrenLoaded stops TreeLoader from creating a node's children twice.
   */
  public boolean collapsed = true, highlighted = false, childrenLoaded = false;

  /**
   * Each shorter constructor passes null for the missing trailing arguments.
   */
  public TreeNode (final String id) {
    this (id, null);
  }

  public TreeNode (final String id, final String label) {
    this (id, label, null);
  }

  public TreeNode (final String id, final String label, final Image icon) {
    this (id, label, icon, null);
  }

  public TreeNode (final String id, final String label, final Image icon,
    final String[] refs) {
    this (id, label, icon, refs, null);
  }

  public TreeNode (final String id, final String label, final Image icon,
    final String[] refs, final String childKeys) {
    this.id = id;
    this.label = label;
    this.icon = icon;
    this.refs = refs;
    this.childKeys = childKeys;
  }

  public void setParent (final TreeNode n) {

    parent = n;
  }

  public TreeNode getParent () {

    return parent;
  }

  public String[] getRefs () {
    return refs;
  }

  public void setRefs (final String[] refs) {
    this.refs = refs;
  }

  public TreeNode getFirstChild () {

    return firstChild;
  }

  public void setChildKeys (final String ck) {

    childKeys = ck;
  }

  public String getChildKeys () {

    return childKeys;
  }

  public void setHighlighted (final boolean h) {

    highlighted = h;
  }

  /**
   * A null child is ignored. Each later child is added by walking the whole sibling chain, so
   * adding costs time proportional to the children already present.
   */
  public void addChild (final TreeNode child) {
    if (child == null) return;

    if (firstChild == null) {
      firstChild = child;
      child.setParent (this);
    }
    else {
      firstChild.appendSibling (child);
    }
  }

  public TreeNode getNextSibling () {

    return nextSibling;
  }

  public boolean getCollapsed () {

    return collapsed;
  }

  public void setCollapsed (final boolean c) {

    collapsed = c;
  }

  /**
   * Returns the first child of an expanded node, otherwise the next sibling, otherwise the next
   * sibling of the nearest ancestor that has one. Returns null after the last row. Unlabelled
   * nodes are returned too, and callers skip them.
   */
  public TreeNode nextVisible () {
    if (!collapsed && firstChild != null) return firstChild;

    if (nextSibling != null) return nextSibling;

    TreeNode n = parent;
    while (n != null) {
      if (n.nextSibling != null) return n.nextSibling;
      n = n.parent;
    }

    return null;
  }

  /**
   * Returns the last visible node under the previous sibling, otherwise the parent. Returns null
   * for the root.
   */
  public TreeNode previousVisible () {
    if (previousSibling != null) return findVisible (previousSibling);

    if (parent != null) return parent;

    return null;
  }

  /**
   * Returns the last visible node in the subtree of the given node.
   * 
   * @param n
   * @return
   */
  private TreeNode findVisible (final TreeNode n) {
    // Stops at a collapsed node or a leaf, and otherwise follows the last child down. For example,
    // for an expanded A whose last child B is collapsed, the result is B.
    if (n.getCollapsed ()) return n;

    TreeNode last = n.firstChild;

    if (last == null) return n;

    while (last.nextSibling != null) {
      last = last.nextSibling;
    }

    return findVisible (last);
  }

  /**
   * Copies the values, so the node keeps its own rectangle, which setPosition later updates in
   * place.
   */
  public void setBounds (final Rectangle r) {
    bounds.reshape (r.x, r.y, r.width, r.height);
  }

  public Rectangle getBounds () {

    return bounds;
  }

  public void setPosition (final int x, final int y) {
    bounds.x = x;
    bounds.y = y;
  }

  public Image getIcon () {

    return icon;
  }

  public void setIcon (final Image img) {

    icon = img;
  }

  public String getId () {

    return id;
  }

  public String getLabel () {

    return label;
  }

  public void setLabel (final String l) {

    label = l;
  }

  public boolean getHighlighted () {

    return highlighted;
  }

  public void setChildrenLoaded (final boolean c) {
    childrenLoaded = c;
  }

  public boolean getChildrenLoaded () {
    return childrenLoaded;
  }

  /**
   * A null label means the viewer gives the node no row.
   */
  public boolean hasLabel () {
    return label != null;
  }

  /**
   * Recurses to the end of the chain and links the new node there with this chain's parent.
   */
  private void appendSibling (final TreeNode node) {
    if (node == null) return;

    if (nextSibling == null) {
      nextSibling = node;
      node.previousSibling = this;
      node.setParent (parent);
    }
    else {
      nextSibling.appendSibling (node);
    }
  }

}
