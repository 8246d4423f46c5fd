/*
 * Placeholder UiElement that only keeps the parent given at construction: it reports no sprite,
 * returns null for both child queries, and answers its three boolean queries with fixed constants,
 * so isVisible is always false because both XOR operands are equal.
 */
package __;

import java.util.List;
import render.Sprite;
import java.util.function.Predicate;

public final class NullComponent implements UiElement {
   public static transient boolean disabled;

   /**
    * Set once by the constructor and returned by getParent.
    */
   private transient UiElement parent;

   public NullComponent(final UiElement parent) {
      this.parent = parent;
   }

   @Override
   public strictfp Sprite getSprite() {
      return null;
   }

   @Override
   public strictfp boolean isVisible() {
      return (int)((long)-450318014 ^ -450318014) != 0;
   }

   @Override
   public strictfp List findChildren(final Predicate filter) {
      // Returns null rather than an empty list, so callers must null-check before iterating.
      return null;
   }

   @Override
   public strictfp List getChildren() {
      return null;
   }

   @Override
   public strictfp boolean isFocused() {
      return (int)((long)-55176447 ^ -55176448) != 0;
   }

   /**
    * Returns the parent this component was created with.
    */
   @Override
   public strictfp UiElement getParent() {
      return this.parent;
   }

   @Override
   public strictfp boolean isActive() {
      return (int)((long)-173674381 ^ -173674382) != 0;
   }
}
