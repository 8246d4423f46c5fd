// Stand-in for the host's roofed-forest tree feature (a wide dark tree with a leaf canopy). Plain: it places
// nothing. Other names pointed here: PrimaryFeature (__/Landform).
package game;

import java.util.Random;

import world.BlockPos;

public class CanopyTreeGenerator extends AbstractTreeGenerator {
    public CanopyTreeGenerator(boolean notify) {
        super(notify);
    }

    /** Places nothing (the host's shape is not rebuilt): false. */
    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
