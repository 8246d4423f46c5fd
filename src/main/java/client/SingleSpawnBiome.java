/*
 * Defines a biome with mycelium as its top block and one mushroom setting for both decorator
 * counts. Its only spawnable creature is MooshroomEntity.
 */
package client;

import game.Biome;
import game.Blocks;
import game.MooshroomEntity;

public final class SingleSpawnBiome extends Biome {
    public static transient boolean initialized;

    public SingleSpawnBiome(final int hash) {
        super(hash);

        this.decorator.treesPerChunk = -100;
        this.decorator.flowersPerChunk = -100;
        this.decorator.grassPerChunk = -100;
        this.decorator.mushroomsPerChunk = 1;
        this.decorator.bigMushroomsPerChunk = 1;

        topBlock = Blocks.mycelium.getDefaultState();

        // The lists are cleared first, so the one entry added below is the only creature spawn.
        // The monster and water lists stay empty.
        this.spawnableMonsterList.clear();
        this.spawnableCreatureList.clear();
        this.spawnableWaterCreatureList.clear();

        this.spawnableCreatureList.add(new Biome.SpawnEntry(MooshroomEntity.class, 8, 4, 8));
    }
}
