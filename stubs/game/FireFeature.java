// Stand-in for the host's fire feature of the nether (fire set on the ground here and there while a
// chunk is populated). Plain: it places nothing (the stand-ins have no nether surface to light).
// Other names pointed here: SurfacePlacer (game/ChunkGenerator).
package game;

import java.util.Random;

import world.BlockPos;

public class FireFeature extends WorldGenerator {
    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
