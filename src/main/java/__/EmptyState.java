package __;

final class EmptyState implements MenuObject {
   public static transient boolean disabled;
   @Override
   public strictfp Drawable getDrawable() {
      return new TextDrawable("");
   }
   @Override
   public strictfp boolean hasChildren() {
      return false;
   }
   @Override
   public strictfp void enter(final Navigator navigator) {
   }
   @Override
   public strictfp void render(final float x, final int y) {
   }
}
