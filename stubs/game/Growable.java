// Stand-in for the host's interface of blocks that bone meal can grow: whether the block at a
// position can grow, whether bone meal takes effect this time, and the growth itself. game.Block
// carries the same three hooks, so a block subclass gets them from there.
package game;

import java.util.Random;

import world.BlockPos;

public interface Growable {
    boolean canGrow(World world, BlockPos pos, BlockState state, boolean isClient);

    boolean canUseBonemeal(World world, Random random, BlockPos pos, BlockState state);

    void grow(World world, Random random, BlockPos pos, BlockState state);
}
