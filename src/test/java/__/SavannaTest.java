package __;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

import game.Biome;
import game.Blocks;
import game.SavannaTreeGenerator;

/** The savanna biome (__/Generator) and its shattered variant (__/GeneratorLayer). */
public class SavannaTest {

    @Test
    public void theShatteredSavannaLaysBareStoneOnHighNoiseAndGrassOnDirtOnLowNoise() {
        // (the coarse dirt between them cannot be laid: the stand-in Blocks.DIRT has no variant)
        GeneratorLayer shattered = new GeneratorLayer(-1, new Generator(-1));
        Random random = new Random(1L);
        shattered.generate(null, random, null, 0, 0, 1.76);
        assertSame(Blocks.STONE.getDefaultState(), shattered.topBlock);
        assertSame(Blocks.STONE.getDefaultState(), shattered.fillerBlock);
        shattered.generate(null, random, null, 0, 0, -0.5);
        assertSame(Blocks.GRASS.getDefaultState(), shattered.topBlock);
        assertSame(Blocks.DIRT.getDefaultState(), shattered.fillerBlock);
    }

    @Test
    public void theShatteredVariantIsHigherAndRougherAndFourTreesInFiveAreAcacias() {
        Generator savanna = new Generator(-1);
        savanna.baseHeight = 0.125F;
        savanna.heightVariation = 0.05F;
        savanna.temperature = 1.2F;
        Biome shattered = savanna.createLayer(-1);
        assertTrue(shattered instanceof GeneratorLayer);
        assertEquals(0.3625F, shattered.baseHeight, 1e-6F);
        assertEquals(1.225F, shattered.heightVariation, 1e-6F);
        assertEquals(1.1F, shattered.temperature, 1e-6F);
        Random random = new Random(7L);
        int acacias = 0;
        for (int i = 0; i < 5000; i++) {
            if (savanna.pick(random) instanceof SavannaTreeGenerator) {
                acacias++;
            }
        }
        assertEquals(4000, acacias, 100);
    }
}
