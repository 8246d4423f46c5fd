// Stand-in for the host's birch tree feature of the forests (tall: a taller trunk). Plain: it holds the
// flag and places nothing. Other names pointed here: BasicFeature (__/Landform).
package game;

import java.util.Random;

import world.BlockPos;

public class BirchTreeGenerator extends AbstractTreeGenerator {
    protected final boolean tall;

    public BirchTreeGenerator(boolean notify, boolean tall) {
        super(notify);
        this.tall = tall;
    }

    /** Places nothing (the host's shape is not rebuilt): false. */
    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
