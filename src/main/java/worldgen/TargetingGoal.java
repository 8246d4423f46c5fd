/*
 * Grows a hanging glowstone cluster beneath a netherrack ceiling. When FlowState reports no flags,
 * generate first checks that the target is air with netherrack above. It then places glowstone at
 * the target and makes 1500 random tries beside and below it, adding glowstone at air spots that
 * touch exactly one glowstone block. Each new block can seed later tries, so the cluster spreads
 * in thin branches through the world state during the loop.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.World;
import game.Blocks;
import game.Material;
import game.WorldGenerator;
import game.Direction;
import world.BlockPos;

public final class TargetingGoal extends WorldGenerator {

    public static transient boolean disabled;
    private static transient long key = Bootstrap2.combine(0x470f3d56b99de7edL ^ 0xcb25d4c6758affe9L, 0x9217cf78e6c37d93L ^ 0xa499ac2c7deda203L, MethodHandles.lookup().lookupClass()).update(0x5abe2efaff7db53fL ^ 0x5abebb5153a04947L);

        @Override
        public boolean generate(final World blockAccess, final Random rand, final BlockPos targetPos) {
    long key = TargetingGoal.key ^ 0x51528828787efdd6L ^ 0x5152d23e724c770fL;
    String[] flags;
    // The placement checks only run while no flags are set
    if ((flags = FlowState.current()) == null) {
            // Returns false without changing the world if the target is not air or the block above
            // it is not netherrack.
            if (!blockAccess.isAirAt(targetPos)) {
            if (disabled) throw null;
            return false;
            }
            if (blockAccess.getBlockState(targetPos.up()).getBlock() != Blocks.NETHERRACK) {
            if (disabled) throw null;
            return false;
            }
    }
    // The seed block is placed before the loop, so candidates have a glowstone neighbour to attach
    // to.
    blockAccess.setBlockState(targetPos, Blocks.GLOWSTONE.getDefaultState(), 2);

            for (int attempts = 0; attempts < 1500; ++attempts) {
                // nextInt(8) - nextInt(8) spans -7 to 7 and favours 0, and -nextInt(12) spans -11
                // to 0, so tries fall beside and below the seed, never above it.
                final BlockPos candidate = targetPos.add(rand.nextInt(8) - rand.nextInt(8), -rand.nextInt(12), rand.nextInt(8) - rand.nextInt(8));
                if (blockAccess.getBlockState(candidate).getBlock().getMaterial() == Material.AIR) {
                    int matchingNeighbors = 0;
                    final Direction[] values;
                    final int length = (values = Direction.values()).length;

                    for (int n = 0; n < length; ++n) {
                        // Counts glowstone over every Direction value. The count stops once it
                        // passes 1, because such a spot will be rejected anyway.
                        if (blockAccess.getBlockState(candidate.offset(values[n])).getBlock() == Blocks.GLOWSTONE) {
                            ++matchingNeighbors;
                        }
                        if (matchingNeighbors > 1) {
                            if (flags == null) break;
                            if (disabled) throw null;
                        }
                        if (disabled) throw null;
                    }

                    // Grow only next to exactly one placed block
                    if (flags == null && matchingNeighbors == 1) {
                            if (disabled) throw null;
                            blockAccess.setBlockState(candidate, Blocks.GLOWSTONE.getDefaultState(), 2);
                        if (disabled) throw null;
                    }
                }
            }

            // Returns true once the seed is placed, however many of the tries added blocks.
            return true;
        }
}
