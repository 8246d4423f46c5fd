/*
 * Places the configured block at a netherrack-surrounded position in a world and schedules a tick
 * for it there. The game calls generate with a world, a random source and a position. It reads the
 * block above, the target block and five neighbours (west, east, north, south, below), counts
 * netherrack and air among those neighbours, and decides from the counts and the flag whether to
 * place. FlowState.current() selects between the full check and a shortened path.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.WorldGenerator;
import game.World;
import game.Block;
import game.Blocks;
import game.Material;
import world.BlockPos;

public final class NodeRule extends WorldGenerator {
    /**
     * When false, a position with four netherrack neighbours and one air neighbour also qualifies;
     * a fully enclosed position qualifies either way.
     */
    private transient boolean flag;
    /**
     * Block written to the target position and passed to scheduleTick.
     */
    private transient Block node;

    private static transient long seed = Bootstrap2.combine(0x957ea255830b045eL ^ 0x29cb5f8d44eaecbdL,
            0x8ececd84be6f3f8cL ^ 0xc24104d39cacc8eL, MethodHandles.lookup().lookupClass())
            .update(0x75cec19cd992ca13L ^ 0x75ce082d6153e168L);
    /**
     * When set, each guarded point in generate throws NullPointerException instead of going on.
     */
    public static transient boolean poisoned;

    /**
     * Returns its argument unchanged, so the catch block rethrows the same FlowException.
     */
    private static final strictfp FlowException unwrap22(final FlowException e) {
        return e;
    }

    public NodeRule(Block node, boolean flag) {
        this.node = node;
        this.flag = flag;
    }

    /**
     * Returns false when the block above is not netherrack, or when the target is neither air nor
     * netherrack. Otherwise returns true, even when nothing is placed.
     */
    @Override // game.WorldGenerator
    public strictfp boolean generate(World scope, Random random, BlockPos context) {
        long mask = seed ^ (0xe6387cac30870282L ^ 0xe63875f97bd3041eL);
        // A null result runs the full check. A non-null result skips the target test and returns
        // early at the west air test.
        String[] names = FlowState.current();
        try {
            Block resolve = scope.getBlockState(context.up()).getBlock();
            if (names == null) {
                if (resolve != Blocks.NETHERRACK) {
                    if (poisoned) {
                        throw null;
                    }
                    return false;
                }
                // The target is read only after the block above has passed, so an air target skips
                // the netherrack test below.
                resolve = scope.getBlockState(context).getBlock();
            }
            if (names != null || resolve.getMaterial() != Material.AIR) {
                if (names == null) {
                    if (poisoned) {
                        throw null;
                    }
                    resolve = scope.getBlockState(context).getBlock();
                    if (poisoned) {
                        throw null;
                    }
                }
                if (resolve != Blocks.NETHERRACK) {
                    return false;
                }
            }

            // number of empty positions among the five neighbours
            int noneCount = 0;
            // On the shortened path only the west neighbour is read and counted.
            Block resolve2 = scope.getBlockState(context.west()).getBlock();
            if (names == null) {
                if (resolve2 == Blocks.NETHERRACK) {
                    if (poisoned) {
                        throw null;
                    }
                    noneCount++;
                }
                resolve2 = scope.getBlockState(context.east()).getBlock();
                if (resolve2 == Blocks.NETHERRACK) {
                    if (poisoned) {
                        throw null;
                    }
                    noneCount++;
                }
                resolve2 = scope.getBlockState(context.north()).getBlock();
                if (resolve2 == Blocks.NETHERRACK) {
                    if (poisoned) {
                        throw null;
                    }
                    noneCount++;
                }
                resolve2 = scope.getBlockState(context.south()).getBlock();
                if (resolve2 == Blocks.NETHERRACK) {
                    if (poisoned) {
                        throw null;
                    }
                    noneCount++;
                }
                resolve2 = scope.getBlockState(context.down()).getBlock();
            }
            // Example: netherrack to the west, east, north and south but air below gives 4 here.
            if (resolve2 == Blocks.NETHERRACK) {
                noneCount++;
            }

            // number of neighbours passing the scope test
            int testCount = 0;
            // Air neighbours are counted over the same five positions, so the two counts never
            // exceed five together.
            boolean test = scope.isAirBlock(context.west());
            if (names != null) {
                return test;
            }
            if (test) {
                if (poisoned) {
                    throw null;
                }
                testCount++;
            }
            test = scope.isAirBlock(context.east());
            if (test) {
                if (poisoned) {
                    throw null;
                }
                testCount++;
            }
            test = scope.isAirBlock(context.north());
            if (test) {
                if (poisoned) {
                    throw null;
                }
                testCount++;
            }
            test = scope.isAirBlock(context.south());
            if (test) {
                if (poisoned) {
                    throw null;
                }
                testCount++;
            }
            test = scope.isAirBlock(context.down());
            if (test) {
                if (poisoned) {
                    throw null;
                }
                testCount++;
            }

            // Example with flag false: netherrack counted 4 and air counted 1 gives a match.
            // Netherrack 4 with a non-air, non-netherrack fifth neighbour does not match.
            boolean matches = false;
            if (!this.flag) {
                if (poisoned) {
                    throw null;
                }
                matches = noneCount == 4 && testCount == 1;
            }
            // A full netherrack enclosure matches whatever the flag.
            if (!matches) {
                if (poisoned) {
                    throw null;
                }
                matches = noneCount == 5;
            }
            if (matches) {
                // The value 2 is passed as the update flags of setBlockState.
                scope.setBlockState(context, this.node.getDefaultState(), 2);
                if (poisoned) {
                    throw null;
                }
                // The tick is scheduled only after the block has been written, so it applies to
                // the new block at this position.
                scope.scheduleTick(this.node, context, random);
            }
            return true;
        } catch (FlowException e) {
            throw unwrap22(e);
        }
    }
}
