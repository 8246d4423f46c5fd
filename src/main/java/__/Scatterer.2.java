package __;

import java.util.Random;
import game.World;

public class Scatterer {
    protected transient int radius = 8;
    protected transient World world;
    protected transient Random random = new Random();

    // Hook for subclasses; called once per cell around the origin with a cell-specific seed
    protected strictfp void scatterAt(World world, int x, int z, int originX, int originZ, Output output) {
    }

    /**
     * Visits a (2*radius+1) square of cells, 289 cells for radius 8. Each cell gets a seed that
     * depends only on the world seed and its coordinates.
     */
    public strictfp void scatter(Area area, World world, int x, int z, Output output) {
        int radius = this.radius;
        this.world = world;
        // Reseeding from the world seed makes seedA and seedB the same for every call in one
        // world.
        this.random.setSeed(world.seed());
        long seedA = this.random.nextLong();
        long seedB = this.random.nextLong();
        for (int cx = x - radius; cx <= x + radius; ++cx) {
            for (int cz = z - radius; cz <= z + radius; ++cz) {
                // The cell seed does not depend on visit order or on the centre, so overlapping
                // calls reproduce the same cell.
                this.random.setSeed((long)cx * seedA ^ (long)cz * seedB ^ world.seed());
                this.scatterAt(world, cx, cz, x, z, output);
            }
        }
    }
}
