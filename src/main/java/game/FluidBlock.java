/*
 * An output slot that refuses inserted items and counts how many items are taken from it. When
 * crafting or pickup is reported, that count becomes experience orbs, spawned at the player on the
 * server side only and scaled by a per-item weight from the conversion table. The count is then
 * reset. Iron ingots and cooked fish also trigger achievements.
 */
package game;

import __.MathUtil;

public final class FluidBlock extends Slot {
   private int accumulated;
   private Player world;

   public FluidBlock(Player world, Inventory itemGroup, int meta, int x, int y) {
      super(itemGroup, meta, x, y);
      this.world = world;
   }

   @Override
   public boolean isItemValid(ItemStack stack) {
      return false;
   }

   @Override
   protected void onCraftedCount(ItemStack inputStack, int inputStackSize) {
      this.accumulated += inputStackSize;
      this.onCrafting(inputStack);
   }

   @Override
   public ItemStack decreaseStackSize(int count) {
      if (this.hasStack()) {
         // Adds at most the current stack size, so asking for 64 from a stack of 10 adds 10.
         this.accumulated = this.accumulated + Math.min(count, this.getStack().stackSize);
      }

      return super.decreaseStackSize(count);
   }

   @Override
   public void onPickup(Player player, ItemStack stack) {
      this.onCrafting(stack);
      super.onPickup(player, stack);
   }

   @Override
   protected void onCrafting(ItemStack stack) {
      stack.onCrafting(this.world.worldObj, this.world, this.accumulated);
      // Orbs are spawned only when the world is not remote.
      if (!this.world.worldObj.isRemote) {
         int mb = this.accumulated;
         float energyTax = app.ConversionTable.getInstance().weightOf(stack);
         // A weight of 0 gives no experience, and a weight of 1 or more leaves the count
         // unchanged.
         if (energyTax == 0.0F) {
            mb = 0;
         } else if (energyTax < 1.0F) {
            // The fractional part of the experience is rounded up at random
            int floored = MathUtil.floor((float)mb * energyTax);
            // For example, 5 items at weight 0.35 give 1.75, which becomes 1 or, with 75% chance,
            // 2.
            if (floored < MathUtil.ceil((float)mb * energyTax) && Math.random() < (double)((float)mb * energyTax - (float)floored)) {
               floored++;
            }
            mb = floored;
         }

         // Splits the total over several orbs, each placed at the player's position offset by 0.5
         // in y and z.
         while (mb > 0) {
            int split = ExperienceOrb.getSplit(mb);
            mb -= split;
            this.world.worldObj
               .spawnEntity(new ExperienceOrb(this.world.worldObj, this.world.posX, (double)this.world.posY + 0.5, (double)this.world.posZ + 0.5, split));
         }
      }

      // Reset on both sides, so the next craft starts from zero.
      this.accumulated = 0;
      if (stack.getItem() == Items.ironIngot) {
         this.world.triggerAchievement(AchievementList.acquireIron);
      }
      if (stack.getItem() == Items.cookedFish) {
         this.world.triggerAchievement(AchievementList.cookFish);
      }
   }
}
