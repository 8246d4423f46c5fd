// Stand-in for the host's boulder feature: a blob of one block of a radius. Plain: it holds them and places
// nothing. Other names pointed here: BlockBlobFeature (game/CipherText).
package game;

import java.util.Random;

import world.BlockPos;

public class BlockBlobFeature extends WorldGenerator {
    protected final Block block;
    protected final int radius;

    public BlockBlobFeature(Block block, int radius) {
        this.block = block;
        this.radius = radius;
    }

    /** Places nothing (the host's shape is not rebuilt): false. */
    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
