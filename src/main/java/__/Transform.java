/*
 * An interface extending ShapeInterface that exposes a string pool, Y and Z offsets and a Y
 * rotation in degrees.
 */
package __;

public interface Transform extends ShapeInterface {
   StringPool strings();

   double zOffset();

   double offsetY();

   /**
    * Interface fields are implicitly public static final, so this is a constant false.
    */
   boolean assertionsDisabled = false;

   double rotationYDegrees();
}
