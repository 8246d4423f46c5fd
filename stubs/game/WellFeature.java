// Stand-in for the host's desert well feature (client/DesertBiome places one now and then). Plain: it
// places nothing (the host's well shape is not rebuilt).
package game;

import java.util.Random;

import world.BlockPos;

public class WellFeature extends WorldGenerator {
    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
