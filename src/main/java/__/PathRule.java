package __;

import game.World;
import game.Blocks;
import game.BlockState;
import game.Direction;

public final class PathRule extends BaseRule {
   @Override
   public boolean apply(Context context, Path path, World world, Node node, Direction snake, float turn, float up, float down) {
      // A blocked world accepts without placing anything.
      if (!world.blocked) {
         if (snake != Direction.NONE) {
            return false;
         } else {
            Node next = node;
            boolean correct = world.stateAt(node).getBlock().canPass(world, node);
            if (!correct) {
               // An impassable start shifts placement to the next node.
               next = node.next();
            }

            // yaw rounded to one of four quarter turns
            int index = MathUtil.round((double)(path.yaw * 4.0F / 360.0F) + 0.5D) & 3;
            Direction side = Direction.fromIndex(index);
            Node prev = next.offset(side);
            if (path.tryMove(next, snake, context)) {
               if (!path.tryMove(prev, snake, context)) {
                  return false;
               } else {
                  boolean prevCorrect = world.stateAt(prev).getBlock().canPass(world, prev);
                  boolean curr1 = correct || world.isOpen(next);
                  boolean curr2 = prevCorrect || world.isOpen(prev);
                  // Both cells must be passable or open, and each must rest on a passable block
                  // below.
                  if (curr1 && curr2 && World.isPassable(world, next.below()) && World.isPassable(world, prev.below())) {
                     BlockState kind = Blocks.base.create().put(Keys.FLAG, Boolean.valueOf(false)).put(Keys.SIDE, side).put(Keys.KIND, Kind.DEFAULT);
                     if (world.trySet(next, kind, 3)) {
                        // The second half is placed only if the first was.
                        world.trySet(prev, kind.put(Keys.KIND, Kind.ALT), 3);
                     }

                     // Cost is spent even when neither placement succeeds.
                     --context.cost;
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
         return true;
      }
   }

   public PathRule() {
      this.setMode(Mode.DEFAULT);
   }
}
