package game;

public final class SizedEntry extends Control implements ShapeHolder
{
   public static transient boolean abortFlag;
   private transient Layout$Shape shape = null;

   public SizedEntry(int id, int x, int y, Layout$Shape shape, String label)
   {
      super(id, x, y, shape, label);
      this.shape = shape;
   }

   @Override
   public strictfp Layout$Shape getShape() {
      return shape;
   }
}
