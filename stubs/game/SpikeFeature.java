// Stand-in for the host's end spike feature: a spike of one block (game/SpawnEntityTask makes it of
// obsidian). Plain: it holds its block and places nothing (the host's spike shape is not rebuilt).
package game;

import java.util.Random;

import world.BlockPos;

public class SpikeFeature extends WorldGenerator {
    protected final Block block;

    public SpikeFeature(Block block) {
        this.block = block;
    }

    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
