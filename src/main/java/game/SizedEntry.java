/*
 * A Tile that also keeps the Option passed to its constructor in its own field and returns it
 * through ShapeHolder's getShape.
 */
package game;

import options.Settings.Option;

public final class SizedEntry extends Tile implements ShapeHolder
{
   public static transient boolean abortFlag;
   private transient Option shape = null;

   public SizedEntry(int id, int x, int y, Option shape, String label)
   {
      super(id, x, y, shape, label);
      this.shape = shape;
   }

   @Override
   public strictfp Option getShape() {
      return shape;
   }
}
