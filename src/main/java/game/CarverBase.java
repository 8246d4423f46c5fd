/*
 * Drives a per-cell generation hook over a square of cells around an origin cell, giving each cell
 * a seed derived only from the world seed and that cell's coordinates. The public generate stores
 * the world, draws two multipliers from the world seed, then reseeds the shared random before each
 * hook call. carve just forwards to it.
 */
package game;

import java.util.Random;
import game.World;

public class CarverBase {
    protected transient int range = 8;
    protected transient World world;
    protected transient Random random = new Random();
    protected transient World level;
    protected transient World worldSource;
    protected transient World worldObj;
    protected transient World noise;
    /**
     * rng is the same Random object as random, so it sees each reseed.
     */
    protected final transient Random rng = this.random;

    // Hook for subclasses; called once per cell around the origin with a cell-specific seed
    protected strictfp void generate(World world, int x, int z, int originX, int originZ, ChunkData output) {
    }

    public strictfp void generate(ChunkSource area, World world, int x, int z, ChunkData output) {
        int radius = this.range;
        this.world = this.level = this.worldSource = this.worldObj = this.noise = world;
        this.random.setSeed(world.seed());
        long seedA = this.random.nextLong();
        long seedB = this.random.nextLong();
        // With the default range of 8 this visits 17 × 17 = 289 cells.
        for (int cx = x - radius; cx <= x + radius; ++cx) {
            for (int cz = z - radius; cz <= z + radius; ++cz) {
                // The seed depends only on cx, cz and the world seed, so a cell gets the same
                // random sequence whichever origin is being carved.
                this.random.setSeed((long)cx * seedA ^ (long)cz * seedB ^ world.seed());
                this.generate(world, cx, cz, x, z, output);
            }
        }
    }

    public strictfp void carve(ChunkSource area, World world, int x, int z, ChunkData output) {
        this.generate(area, world, x, z, output);
    }
}
