package __;

/**
 * Order holds the height of the axis point this point joins.
 */
final class PlacedPoint extends Point3 {
  private transient int order;

  public int getOrder() {
    return order;
  }

  public static boolean enabled;

  public PlacedPoint(final Point3 point, final int offsetOrder) {
    super(point.getX(), point.getY(), point.getZ());
    order = offsetOrder;
  }
}
