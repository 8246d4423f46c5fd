/*
 * Describes a node in a layout tree, with an optional header and footer and child lists that can
 * be filtered by direction.
 */
package game;

import java.util.List;

public abstract interface LayoutNode
{
  public abstract NodeHeader getHeader();

  public abstract boolean hasHeader();

  public abstract NodeFooter getFooter();

  public abstract boolean hasFooter();

  public abstract List getChildren();

  public abstract boolean isLeaf();

  public abstract List getChildren(Direction paramAlignment);
}
