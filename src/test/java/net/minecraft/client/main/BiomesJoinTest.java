package net.minecraft.client.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

import game.Biome;
import game.SavannaTreeGenerator;

/** D2: the start's biome registration makes the savanna the tree's savanna (__/Generator), which the
 *  registry gives by its id and which grows its own tree four times in five. */
public class BiomesJoinTest {

    @Test
    public void afterRegistrationTheSavannaByIdIsTheTreesSavannaAndGrowsItsOwnTree() {
        try {
            Biome.registerBiomes();
        } catch (LinkageError expected) {
            // the first biome whose strings are hidden stops the list; the biomes made before it are kept
        }
        Biome savanna = Biome.getBiome(Biome.savanna.id);
        assertSame(Biome.savanna, savanna);
        assertTrue(savanna instanceof __.Generator);
        Random random = new Random(3L);
        int own = 0;
        for (int i = 0; i < 5000; i++) {
            if (savanna.getTreeGenerator(random) instanceof SavannaTreeGenerator) {
                own++;
            }
        }
        assertEquals(4000, own, 100);
    }
}
