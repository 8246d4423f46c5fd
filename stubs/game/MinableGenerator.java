// Stand-in for the host's ore vein feature: a vein of up to a number of blocks of one state set into
// stone (game/SuffixHolder, the hills biome, makes one for its hidden infested stone). Plain: it holds
// the state and the size; it places nothing. Other names pointed here: Sampler (game/SuffixHolder,
// where it is not the tree's game.Sampler).
package game;

import java.util.Random;

import world.BlockPos;

public class MinableGenerator extends WorldGenerator {
    private final BlockState state;
    private final int numberOfBlocks;

    public MinableGenerator(BlockState state, int numberOfBlocks) {
        this.state = state;
        this.numberOfBlocks = numberOfBlocks;
    }

    /** Places nothing (the host's vein shape is not rebuilt): false. */
    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
