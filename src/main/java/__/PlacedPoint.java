/*
 * A block position that also carries, as order, the Y of the axis point it joins.
 */
package __;

import world.BlockPos;

final class PlacedPoint extends BlockPos {
  private transient int order;

  public int getOrder() {
    return order;
  }

  public static boolean enabled;

  public PlacedPoint(final BlockPos point, final int offsetOrder) {
    super(point.getX(), point.getY(), point.getZ());
    order = offsetOrder;
  }
}
