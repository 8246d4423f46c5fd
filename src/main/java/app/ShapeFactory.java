package app;

public interface ShapeFactory
{
     Shape build(final int id, final Scene scene, final double x, final double y, final double z, final double dx, final double dy, final double dz, final int[] params);
}
