/*
 * Places a two-block bed when the item is used on the top face of a block. On the server it picks
 * the foot spot and turns the player's yaw into a horizontal direction for the head. It then
 * checks edit rights and space for both spots, writes the foot and head states, and uses up one
 * item.
 */
package __;

import game.World;
import game.Blocks;
import game.BlockState;
import game.Direction;
import game.Item;
import game.ItemStack;
import game.Player;
import game.BedBlock;
import game.BedBlock$Part;
import game.CreativeTab;
import world.BlockPos;

public final class PathRule extends Item {
   @Override
   public boolean onItemUse(ItemStack context, Player path, World world, BlockPos node, Direction snake, float turn, float up, float down) {
      if (!world.isRemote) {
         if (snake != Direction.UP) {
            return false;
         } else {
            BlockPos next = node;
            // If the clicked block fails canPass, the foot goes on the block above it instead.
            boolean correct = world.stateAt(node).getBlock().canPass(world, node);
            if (!correct) {
               next = node.up();
            }

            // yaw rounded to one of four quarter turns
            int index = MathUtil.floor((double)(path.yaw * 4.0F / 360.0F) + 0.5D) & 3;
            // Example: yaw 100 gives floor(1.61) = 1, and yaw -90 gives floor(-0.5) = -1, which &
            // 3 turns into 3.
            Direction side = Direction.getHorizontal(index);
            BlockPos prev = next.offset(side);
            if (path.canPlayerEdit(next, snake, context)) {
               if (!path.canPlayerEdit(prev, snake, context)) {
                  return false;
               } else {
                  boolean prevCorrect = world.stateAt(prev).getBlock().canPass(world, prev);
                  boolean curr1 = correct || world.isOpen(next);
                  boolean curr2 = prevCorrect || world.isOpen(prev);
                  if (curr1 && curr2 && World.isPassable(world, next.below()) && World.isPassable(world, prev.below())) {
                     BlockState kind = Blocks.BED.getDefaultState().withProperty(BedBlock.OCCUPIED, Boolean.valueOf(false)).withProperty(BedBlock.FACING, side).withProperty(BedBlock.PART, BedBlock$Part.FOOT);
                     // The head is written only if the foot write succeeds.
                     if (world.trySet(next, kind, 3)) {
                        world.trySet(prev, kind.withProperty(BedBlock.PART, BedBlock$Part.HEAD), 3);
                     }

                     // One item is consumed once the checks pass, even if the writes fail.
                     --context.stackSize;
                     return true;
                  } else {
                     return false;
                  }
               }
            } else {
               return false;
            }
         }
      } else {
         // The client side reports success without placing anything.
         return true;
      }
   }

   public PathRule() {
      this.setCreativeTab(CreativeTab.DECORATIONS);
   }
}
