/*
 * Places a small mound of blocks on the ground. generate walks down from the given position to the
 * first block that is neither air nor leaves, and returns without placing anything unless that
 * block is dirt or grass. Otherwise it passes target to the inherited tryWalk at the spot just
 * above that block. It then passes origin for the positions in three layers that shrink from a 5
 * by 5 square to a single block. Both states come from the constructor, and both return statements
 * give true.
 */
package __;

import common.FlowException;
import common.FlowState;

import java.util.Random;
import world.BlockPos;
import game.AbstractTreeGenerator;
import game.Block;
import game.BlockState;
import game.Blocks;
import game.Material;
import game.World;

public final strictfp class RandomStrollGoal extends AbstractTreeGenerator
{
  private transient BlockState target;
  private transient BlockState origin;
  
  
  @Override
  public strictfp boolean generate(final World navigator, final Random random, final BlockPos bp) {
    BlockPos p2 = bp;
    final String[] keys = FlowState.current();
    if (RandomStrollGoal.guard) {
      throw null;
    }
    Block shape;
    // step down through empty and partial blocks
    while (true) {
      // Air and leaves both continue the descent; any other material ends it, leaving that block's
      // shape in shape.
      shape = navigator.getBlockState(p2).getShape();
      if (shape.getMaterial() != Material.AIR) {
        if (keys != null) {
          break;
        }
        if (RandomStrollGoal.guard) {
          throw null;
        }
        if (keys != null) {
          break;
        }
        if (RandomStrollGoal.guard) {
          throw null;
        }
        if (shape.getMaterial() != Material.LEAVES) {
          shape = navigator.getBlockState(p2).getShape();
          break;
        }
        if (RandomStrollGoal.guard) {
          throw null;
        }
      }
      if (keys == null) {
        if (RandomStrollGoal.guard) {
          throw null;
        }
        // Reaching y 0 stops the descent even when that block is air, and air then fails the dirt
        // or grass test below.
        if (p2.getY() <= 0) {
          shape = navigator.getBlockState(p2).getShape();
          break;
        }
        p2 = p2.below();
      }
    }
    if (keys == null) {
      // Ground other than dirt or grass returns true with nothing placed.
      if (shape != Blocks.DIRT) {
        if (RandomStrollGoal.guard) {
          throw null;
        }
        if (shape != Blocks.GRASS) {
          return true;
        }
        if (RandomStrollGoal.guard) {
          throw null;
        }
      }
      // The base moves up one, so the layers start at the block above the ground.
      p2 = p2.above();
      this.tryWalk(navigator, p2, this.target);
    }
    int y = p2.getY();
    // each layer above the base shrinks the radius by one
    boolean skipYCheck = keys != null;
    for (; skipYCheck || y <= p2.getY() + 2; y++) {
      skipYCheck = false;
      // radius is 2, 1 and 0 for the three layers from p2.getY() to p2.getY() + 2.
      final int radius = 2 - (y - p2.getY());
      boolean skipXCheck = keys != null;
      for (int x = p2.getX() - radius; skipXCheck || x <= p2.getX() + radius; x++) {
        skipXCheck = false;
        final int dx = x - p2.getX();
        boolean skipZCheck = keys != null;
        for (int z = p2.getZ() - radius; skipZCheck || z <= p2.getZ() + radius; z++) {
          skipZCheck = false;
          final int dz = z - p2.getZ();
          int distance = Math.abs(dx);
          // distance equals radius only when both |dx| and |dz| equal radius. With radius 2,
          // offset (2,1) gives distance 1 and is always filled, while (2,2) is a corner.
          if (keys == null && distance == radius) {
            distance = Math.abs(dz);
            if (RandomStrollGoal.guard) {
              throw null;
            }
            if (RandomStrollGoal.guard) {
              throw null;
            }
          }
          // corners are only filled at random
          boolean place = distance != radius;
          if (!place) {
            // Corners are filled about half the time. At radius 0 the single centre block counts
            // as a corner, so the top block also appears only about half the time.
            place = random.nextInt(2) != 0;
            if (RandomStrollGoal.guard) {
              throw null;
            }
          }
          if (place) {
            final BlockPos blockPos = new BlockPos(x, y, z);
            // Only positions that are not full blocks are passed on, so an existing full block
            // keeps its state.
            if (!navigator.getBlockState(blockPos).getShape().isFullBlock()) {
              this.tryWalk(navigator, blockPos, this.origin);
              if (RandomStrollGoal.guard) {
                throw null;
              }
            }
          }
        }
      }
    }
    return true;
  }
  
  private static final strictfp FlowException passThrough(final FlowException failure) {
    return failure;
  }
  
  public static transient boolean guard;
  
  public RandomStrollGoal( final BlockState targetId,  final BlockState originId) {
    // 0 != 0L is false, so the superclass always receives false.
    super(0 !=  0L);
    this.target = targetId;
    this.origin = originId;
  }
}
