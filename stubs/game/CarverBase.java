// Stand-in for the host's base of the chunk carvers (caves, ravines) and of the structure
// generators: when a chunk is made, every chunk within range of it gets a turn, with the random
// source seeded from the world seed and that chunk's position, so that what a chunk adds does not
// depend on the order chunks are made in. The world is held under the names the subclasses use
// (world, level, worldSource, worldObj, noise), the random source also as rng. Other names pointed here: Feature (worldgen/RavineFeature),
// Scatterer (worldgen/ChunkGenerator).
package game;

import java.util.Random;

public class CarverBase {
    protected int range = 8;
    protected Random random = new Random();
    protected World world;
    protected World level;
    protected World worldSource;
    protected World worldObj;
    protected World noise;
    protected final Random rng = this.random;

    /** Gives each chunk within range of chunk x, z its turn at the chunk's blocks. */
    public void generate(ChunkSource source, World world, int x, int z, ChunkData data) {
        this.world = this.level = this.worldSource = this.worldObj = this.noise = world;
        this.random.setSeed(world.getSeed());
        long seedX = this.random.nextLong();
        long seedZ = this.random.nextLong();
        for (int sourceX = x - this.range; sourceX <= x + this.range; ++sourceX) {
            for (int sourceZ = z - this.range; sourceZ <= z + this.range; ++sourceZ) {
                this.random.setSeed((long) sourceX * seedX ^ (long) sourceZ * seedZ ^ world.getSeed());
                this.generate(world, sourceX, sourceZ, x, z, data);
            }
        }
    }

    public void carve(ChunkSource source, World world, int x, int z, ChunkData data) {
        generate(source, world, x, z, data);
    }

    /** The turn of chunk sourceX, sourceZ at the blocks of chunk x, z (data is null when only the structures are remembered). */
    protected void generate(World world, int sourceX, int sourceZ, int x, int z, ChunkData data) {
    }
}
