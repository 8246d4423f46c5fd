/*
 * A blank menu entry: an empty label, no children, and no drawing or action when entered.
 */
package __;

import game.TextComponent;
import game.FormattedComponent;

final class EmptyState implements MenuObject {
   public static transient boolean disabled;
   @Override
   public strictfp TextComponent getDrawable() {
      return new FormattedComponent("");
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
