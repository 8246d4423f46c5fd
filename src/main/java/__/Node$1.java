/*
 * A MaterialNode built from a MapColor that always reports itself as not enabled.
 */
package __;

import game.MapColor;

final class Node$1 extends MaterialNode {
   public static transient boolean tampered;

   Node$1(MapColor source) {
      super(source);
   }

   @Override
   public strictfp boolean isEnabledNode() {
      return false;
   }
}
