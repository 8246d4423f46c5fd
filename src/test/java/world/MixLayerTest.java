package world;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import game.Biome;
import game.GenLayer;

/** The layer that lays the river layer over the biome layer. */
public class MixLayerTest {

    private static GenLayer fixed(int... values) {
        return new GenLayer(0L) {
            @Override
            public int[] getInts(int x, int z, int width, int depth) {
                return values.clone();
            }
        };
    }

    @Test
    public void riversCutLandButNotOceanFreezeOnIcePlainsAndTurnToShoreOnMushroomIslands() {
        int plains = Biome.ICE_PLAINS.id + 100;
        int river = Biome.RIVER.id;
        GenLayer biomes = fixed(Biome.OCEAN.id, Biome.DEEP_OCEAN.id, Biome.ICE_PLAINS.id, Biome.MUSHROOM_ISLAND.id,
                Biome.MUSHROOM_ISLAND_SHORE.id, plains, plains, Biome.ICE_PLAINS.id);
        GenLayer rivers = fixed(river, river, river, river, river, river, -1, -1);
        MixLayer mix = new MixLayer(100L, biomes, rivers);
        mix.advance(42L);
        assertArrayEquals(new int[] {Biome.OCEAN.id, Biome.DEEP_OCEAN.id, Biome.FROZEN_RIVER.id,
                Biome.MUSHROOM_ISLAND_SHORE.id, Biome.MUSHROOM_ISLAND_SHORE.id, river, plains, Biome.ICE_PLAINS.id},
                mix.getInts(0, 0, 4, 2));
    }
}
