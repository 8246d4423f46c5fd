// Stand-in for the host's other spruce tree feature (made with no arguments). Plain: it places nothing.
// Other names pointed here: SpruceTreeFeature (game/CipherText).
package game;

import java.util.Random;

import world.BlockPos;

public class SpruceTreeFeature extends AbstractTreeGenerator {
    public SpruceTreeFeature() {
        super(false);
    }

    /** Places nothing (the host's shape is not rebuilt): false. */
    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
