/*
 * Output slot of a repair container: a player may take its stack only when the owner's shared
 * maximumCost is positive and, outside creative mode, covered by their experience levels. Taking
 * it charges those levels, empties the first input, consumes the owner's material cost from the
 * second input, then resets maximumCost to zero. On the server it may also damage the block at the
 * target position.
 */
package game;

import world.BlockPos;
import __.AnvilBlock;

final class GuardedProbe extends Slot {

   private transient World state;
   private transient BlockPos target;
   transient RepairContainer owner;


   GuardedProbe(RepairContainer owner, Inventory inventory, int index, int x, int y, World
         state, BlockPos target) {
      super(inventory, index, x, y);
      this.owner = owner;
      this.state = state;
      this.target = target;
   }

   @Override
   public strictfp boolean canTakeStack(Player player) {
      // Creative players skip the level check.
      if(!player.abilities.creativeMode && player.experienceLevel < this.owner.maximumCost) {
         return false;
      }

      // A zero cost means no valid result, even if a stack sits in the slot.
      if(this.owner.maximumCost <= 0) {
         return false;
      }

      return this.getHasStack();
   }

   @Override
   public strictfp void onTakeStack(Player player, ItemStack stack) {
      if(!player.abilities.creativeMode) {
         player.addExperienceLevel(-this.owner.maximumCost);
      }

      RepairContainer.getInputSlots(this.owner).setStack(0, null);
      if(RepairContainer.getMaterialCost(this.owner) > 0) {
         ItemStack material = RepairContainer.getInputSlots(this.owner).getStack(1);
         // Material is only reduced while some remains: with 5 items and cost 3, two stay; with 3
         // items and cost 3 the slot is emptied.
         if(material != null && material.stackSize > RepairContainer.getMaterialCost(this.owner)) {
            material.stackSize -= RepairContainer.getMaterialCost(this.owner);
            RepairContainer.getInputSlots(this.owner).setStack(1, material);
         } else {
            RepairContainer.getInputSlots(this.owner).setStack(1, null);
         }
      } else {
         RepairContainer.getInputSlots(this.owner).setStack(1, null);
      }

      this.owner.maximumCost = 0;
      BlockState blockState = this.state.getBlockState(this.target);
      // outside creative mode the block takes one step of damage with a 12% chance per use
      if(!player.abilities.creativeMode && !this.state.isRemote && blockState.getBlock() == Blocks.anvil
            && player.getRandom().nextFloat() < 0.12F) {
         int damage = (Integer)blockState.getValue(AnvilBlock.level);
         ++damage;
         // Levels run 0 to 2; a block at level 2 becomes 3 here and is removed.
         if(damage > 2) {
            this.state.setBlockToAir(this.target);
            this.state.playEvent(1020, this.target, 0);
         } else {
            this.state.setBlockState(this.target, blockState.withProperty(AnvilBlock.level, Integer.valueOf(damage)), 2);
            this.state.playEvent(1021, this.target, 0);
         }
      } else if(!this.state.isRemote) {
         this.state.playEvent(1021, this.target, 0);
      }
   }

   @Override
   public strictfp boolean isItemValid(ItemStack stack) {
      // Nothing may be placed into the output slot.
      return false;
   }
}
