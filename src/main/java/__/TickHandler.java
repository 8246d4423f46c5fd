/*
 * A block that moves one item each time updatePower runs. It reads the slot that the
 * dispenser-type tile entity picks and looks for an inventory in the facing direction. If one is
 * found, it offers that inventory one item; otherwise it passes the whole stack to a
 * ParticleSpawner behavior. Either way, the result is written back to the same slot. getBehavior
 * returns that same behavior for every item.
 */
package __;

import game.World;
import game.ItemStack;
import game.Inventory;
import game.TileEntity;
import game.Direction;
import world.BlockPos;
import worldgen.WireBlock;
import game.ParticleSpawner;
import game.DispenseBehavior;
import game.DropperTileEntity;
import game.DispenserTileEntity;
import game.BlockSource;
import game.HopperBlockEntity;

public final class TickHandler extends WireBlock {
   public static transient boolean tamperFlag;
   /**
    * One instance per block object, shared by all dispense calls.
    */
   private transient DispenseBehavior dispenser = new ParticleSpawner();

   @Override
   public strictfp TileEntity createTileEntity(World world, int metadata) {
      return new DropperTileEntity();
   }

   @Override
   protected strictfp DispenseBehavior getBehavior(ItemStack stack) {
      return this.dispenser;
   }

   @Override
   protected strictfp void updatePower(World world, BlockPos pos) {
      BlockSource source = new BlockSource(world, pos);
      DispenserTileEntity tileEntity = (DispenserTileEntity)source.getTileEntity();
      // If there is no tile entity at the position, nothing happens.
      if (tileEntity != null) {
         int slot = tileEntity.getDispenseSlot();
         if (slot < 0) {
            // no slot to dispense from
            world.playEvent(1001, pos, 0);
         } else {
            ItemStack stack = tileEntity.getStackInSlot(slot);
            if (stack != null) {
               // The target is the block next to this one in the direction of the CONNECTION
               // property.
               Direction facing = (Direction)world.getBlockState(pos).getValue(CONNECTION);
               BlockPos target = pos.offset(facing);
               Inventory inventory = HopperBlockEntity.getContainerAt(world, target.getX(), target.getY(), target.getZ());
               ItemStack result;
               if (inventory == null) {
                  result = this.dispenser.dispense(source, stack);
                  // A returned stack of size 0 or less becomes null, so the slot is emptied.
                  if (result != null && result.stackSize <= 0) {
                     result = null;
                  }
               } else {
                  // splitStack works on a copy, so the slot's stack stays unchanged until
                  // setStackInSlot. The item is inserted through the side of the target that faces
                  // this block.
                  ItemStack leftover = HopperBlockEntity.insertStack(inventory, stack.copy().splitStack(1), facing.getOpposite());
                  if (leftover == null) {
                     result = stack.copy();
                     // Accepted: the slot shrinks by one, e.g. 5 becomes 4, and 1 becomes an empty
                     // slot.
                     if (--result.stackSize <= 0) {
                        result = null;
                     }
                  } else {
                     // Rejected: the slot keeps an unchanged copy.
                     result = stack.copy();
                  }
               }

               // The slot is rewritten even when nothing moved.
               tileEntity.setStackInSlot(slot, result);
            }
         }
      }
   }
}
