/*
 * Describes an air block: it can always be replaced, is not opaque, has no collision box, cannot
 * be collided with, drops nothing and reports render type -1.
 */
package game;

import world.BlockPos;
import geometry.BoundingBox;

public final class AirBlock extends Block {

   public static transient boolean guard;

   @Override
   public strictfp boolean isReplaceable(World world, BlockPos pos) {
      // The two operands differ only in the lowest bit, so this is 1 != 0 and always true, for any
      // world and position.
      return (int)((long)866665441 ^ 866665440) != 0;
   }

   @Override
   public strictfp int getRenderType() {
      // The operands are bitwise complements of each other, so the XOR sets every bit and this
      // always returns -1.
      return (int)((long)-1361073702 ^ 1361073701);
   }

   protected AirBlock() {
      super(Material.air);
   }

   /**
    * Left empty, so no items are produced whatever the chance or fortune.
    */
   @Override
   public strictfp void dropItems(World world, BlockPos pos, BlockState state, float chance, int fortune) {
   }

   @Override
   public strictfp boolean isOpaque() {
      // A value XORed with itself is 0, so this is always false.
      return (int)((long)126069177 ^ 126069177) != 0;
   }

   @Override
   public strictfp BoundingBox getCollisionBox(World world, BlockPos pos, BlockState state) {
      // A null box means there is nothing to collide with at any position.
      return null;
   }

   @Override
   public strictfp boolean canCollide(BlockState state, boolean hitLiquid) {
      // XOR of equal values gives 0, so this is false whatever the state or liquid flag.
      return (int)((long)-223761901 ^ -223761901) != 0;
   }
}
