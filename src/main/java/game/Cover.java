/*
 * A small bush-like plant block that can only be placed on sand, dirt, hardened clay or stained
 * hardened clay, can be replaced like grass and shows as wood colour on maps. Breaking it by hand
 * drops nothing, but cutting it with shears drops a dead bush stack.
 */
package game;

import java.util.Random;
import world.BlockPos;

public final class Cover extends BushBlock {
   protected Cover() {
      super(Material.vine);
      // A radius of 0.4 around the block centre gives bounds from 0.1 to 0.9 on x and z, with a
      // height of 0.8.
      float radius = 0.4F;
      this.setBlockBounds(0.5F - radius, 0.0F, 0.5F - radius, 0.5F + radius, 0.8F, 0.5F + radius);
   }

   @Override
   protected strictfp boolean canPlaceBlockOn(Block ground) {
      return ground == Blocks.sand || ground == Blocks.hardenedClay || ground == Blocks.stainedHardenedClay || ground == Blocks.dirt;
   }

   @Override
   public strictfp boolean isReplaceable(World world, BlockPos pos) {
      return true;
   }

   @Override
   public strictfp MapColor getMapColor(BlockState state) {
      return MapColor.woodColor;
   }

   @Override
   public strictfp Item getItemDropped(BlockState state, Random random, int fortune) {
      // With no dropped item, normal breaking yields nothing; only the shears path in harvestBlock
      // gives an item.
      return null;
   }

   @Override
   public strictfp void harvestBlock(World world, Player player, BlockPos pos, BlockState state, TileEntity tileEntity) {
      // Shears drop the block itself instead of the normal drops.
      if (!world.isRemote && player.getCurrentEquippedItem() != null && player.getCurrentEquippedItem().getItem() == Items.shears) {
         // Runs only on the server side, because of the isRemote check; the stat is looked up by
         // this block's id.
         player.triggerAchievement(StatList.mineBlockStats[Block.getIdFromBlock(this)]);
         spawnAsEntity(world, pos, new ItemStack(Blocks.deadBush, 1, 0));
      } else {
         super.harvestBlock(world, player, pos, state, tileEntity);
      }

   }
}
