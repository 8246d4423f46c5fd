// Stand-in for the host's ice spike feature. Plain: it places nothing. Other names pointed here:
// SpikeGenerator (game/ShapeFeature).
package game;

import java.util.Random;

import world.BlockPos;

public class SpikeGenerator extends WorldGenerator {
    public SpikeGenerator() {
    }

    /** Places nothing (the host's shape is not rebuilt): false. */
    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
