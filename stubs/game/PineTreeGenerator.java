// Stand-in for the host's taller spruce tree feature. Plain: it places nothing. Other names pointed here:
// PineTreeGenerator (game/ShapeFeature), PineTreeFeature (game/CipherText).
package game;

import java.util.Random;

import world.BlockPos;

public class PineTreeGenerator extends AbstractTreeGenerator {
    public PineTreeGenerator(boolean notify) {
        super(notify);
    }

    /** Places nothing (the host's shape is not rebuilt): false. */
    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
