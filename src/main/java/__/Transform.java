package __;

public interface Transform extends Shape {
   StringPool strings();

   double zOffset();

   double offsetY();

   boolean assertionsDisabled = false;

   double rotationYDegrees();
}
