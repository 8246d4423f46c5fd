// Stand-in for the host's savanna (acacia) tree feature. Plain: a tree feature that places nothing.
// Other names pointed here: SeedHolder (__/Generator, renamed there).
package game;

import java.util.Random;

import world.BlockPos;

public class SavannaTreeGenerator extends AbstractTreeGenerator {
    public SavannaTreeGenerator(boolean notify) {
        super(notify);
    }

    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
