// Stand-in for the host's natural creature spawner: the creatures a chunk starts with when it is
// populated, drawn from its biome's spawn lists. Plain: it spawns nothing (the stand-in biomes carry
// no creature data). Other name pointed here: EntityPopulator (worldgen/ChunkGenerator).
package game;

import java.util.Random;

public final class WorldSpawner {
    private WorldSpawner() {
    }

    public static void populate(World world, Biome biome, int x, int z, int width, int depth, Random random) {
    }
}
