/*
 * Holds a mutable pair of integer grid coordinates, set by the constructor.
 */
package game;

public final class Point
{
   public transient int y;
   public transient int x;
   public static transient boolean debugFlag;
   
   public Point(final int x, final int y) {
      this.x = x;
      this.y = y;
   }
}
