// Stand-in for the host's ice path feature (a patch of a radius). Plain: it holds the radius and places
// nothing. Other names pointed here: PathGenerator (game/ShapeFeature).
package game;

import java.util.Random;

import world.BlockPos;

public class PathGenerator extends WorldGenerator {
    protected final int radius;

    public PathGenerator(int radius) {
        this.radius = radius;
    }

    /** Places nothing (the host's shape is not rebuilt): false. */
    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
