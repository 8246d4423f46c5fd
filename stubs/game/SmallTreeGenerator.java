// Stand-in for the host's ordinary tree feature (a trunk of a height, leaves, maybe vines). Plain: it holds
// them and places nothing. Other names pointed here: SmallTreeGenerator (game/JungleBiome).
package game;

import java.util.Random;

import world.BlockPos;

public class SmallTreeGenerator extends AbstractTreeGenerator {
    protected final int height;
    protected final BlockState log;
    protected final BlockState leaves;
    protected final boolean vines;

    public SmallTreeGenerator(boolean notify, int height, BlockState log, BlockState leaves, boolean vines) {
        super(notify);
        this.height = height;
        this.log = log;
        this.leaves = leaves;
        this.vines = vines;
    }

    /** Places nothing (the host's shape is not rebuilt): false. */
    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
