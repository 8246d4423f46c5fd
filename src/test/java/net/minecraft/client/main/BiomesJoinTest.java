package net.minecraft.client.main;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import game.Biome;

/** The start's biome registration makes the desert and its hills the tree's desert biome
 *  (client/DesertBiome: the tree names the class so, and world/StructurePieces$StartPiece treats DESERT and
 *  DESERT_HILLS as the two desert biomes), which the registry gives under the ids they held before. */
public class BiomesJoinTest {

    @Test
    public void afterRegistrationTheDesertByIdIsTheTreesDesertBiome() {
        int desertId = Biome.desert.id;
        int hillsId = Biome.desertHills.id;
        try {
            Biome.registerBiomes();
        } catch (LinkageError expected) {
            // the first biome whose strings are hidden stops the list; the biomes made before it are kept
        }
        Biome desert = Biome.getBiome(desertId);
        assertSame(Biome.DESERT, desert);
        assertTrue(desert instanceof client.DesertBiome);
        Biome hills = Biome.getBiome(hillsId);
        assertSame(Biome.DESERT_HILLS, hills);
        assertTrue(hills instanceof client.DesertBiome);
    }
}
