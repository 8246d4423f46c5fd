/*
 * Block made of barrier material that cannot be broken. It has a resistance of 6000001 and reports
 * itself as not opaque. It returns -1 as its render type, 1.0 as ambient light, and drops nothing
 * because dropItems is empty.
 */
package client;

import game.World;
import game.Block;
import game.BlockState;
import game.Material;
import world.BlockPos;

public final class InvisibleBlock extends Block {
   public static transient boolean guardFlag;

   public InvisibleBlock() {
      super(Material.BARRIER);
      this.setUnbreakable();
      this.setResistance(6000001.0F);
      this.disableStats();
      this.translucent = true;
   }

   @Override
   public strictfp boolean isOpaque() {
      return false;
   }

   @Override
   public strictfp int getRenderType() {
      return -1;
   }

   @Override
   public strictfp float getAmbientLight() {
      return 1.0F;
   }

   @Override
   public strictfp void dropItems(World worldIn, BlockPos posIn, BlockState state, float fuel, int light) {
   }
}
