// Stand-in for the host's vines feature. Plain: it places nothing. Other names pointed here:
// VinesGenerator (game/JungleBiome).
package game;

import java.util.Random;

import world.BlockPos;

public class VinesGenerator extends WorldGenerator {
    public VinesGenerator() {
    }

    /** Places nothing (the host's shape is not rebuilt): false. */
    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
