// Stand-in for the host's biome decorator: a biome's own chunk decoration, given the world, a random
// source and the chunk's corner position for the time of one decoration. Plain: decorate holds the
// three and calls the hook decorate(Biome) that the project's decorators override (game/SpawnEntityTask,
// the end's); the base places no features (generateBaseFeatures, the ores and plants, places none).
// Other name pointed here: EndDecorator (game/EndBiome), meaning game/SpawnEntityTask.
package game;

import java.util.Random;

import world.BlockPos;

public class BiomeDecorator {
    protected World world;
    protected Random random;
    protected BlockPos chunkPos;
    // How many of each feature the biome asks for per chunk (held for the decoration; the base places none).
    public int treesPerChunk;
    public int grassPerChunk;
    public int flowersPerChunk;
    public int mushroomsPerChunk;
    public int bigMushroomsPerChunk;
    public int deadBushPerChunk;
    public int reedsPerChunk;
    public int cactiPerChunk;

    public void decorate(World world, Random random, Biome biome, BlockPos pos) {
        this.world = world;
        this.random = random;
        this.chunkPos = pos;
        this.decorate(biome);
        this.world = null;
        this.random = null;
    }

    protected void decorate(Biome biome) {
        generateBaseFeatures();
    }

    protected void generateBaseFeatures() {
    }
}
