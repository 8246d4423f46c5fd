package client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/** The gradient noise that terrain density and surface depth are built from. */
public class TerrainNoiseTest {

    private static double[] fill(long seed, int layers) {
        double[] out = new double[5 * layers * 5];
        new NoiseGenerator(new Random(seed)).fillNoise(out, 10.3, -4.7, 2.2, 5, 5, layers, 0.37, 0.41, 0.29, 1.0);
        return out;
    }

    @Test
    public void aWorldSeedGivesTheSameBoundedVaryingNoiseInOneOrManyLayers() {
        for (int layers : new int[] {1, 4}) {
            double[] first = fill(99L, layers);
            assertArrayEquals(first, fill(99L, layers), 0.0);
            assertNotEquals(first[0], fill(100L, layers)[0], 0.0);
            double least = Double.MAX_VALUE;
            double most = -Double.MAX_VALUE;
            for (double value : first) {
                assertTrue(Math.abs(value) < 1.5);
                least = Math.min(least, value);
                most = Math.max(most, value);
            }
            assertTrue(most - least > 0.2);
        }
    }

    @Test
    public void noiseIsAddedToWhatTheArrayHoldsAndDividedByTheScale() {
        NoiseGenerator noise = new NoiseGenerator(new Random(7L));
        double[] once = new double[20];
        noise.fillNoise(once, 1.5, 2.5, 3.5, 4, 5, 1, 0.3, 0.3, 0.3, 1.0);
        double[] twice = new double[20];
        noise.fillNoise(twice, 1.5, 2.5, 3.5, 4, 5, 1, 0.3, 0.3, 0.3, 2.0);
        noise.fillNoise(twice, 1.5, 2.5, 3.5, 4, 5, 1, 0.3, 0.3, 0.3, 2.0);
        assertArrayEquals(once, twice, 1e-12);
        assertNotEquals(0.0, once[7], 0.0);
    }

    @Test
    public void aSampleIsTheSameWhereverItsZRunStarts() {
        NoiseGenerator noise = new NoiseGenerator(new Random(5L));
        double[] run = new double[4];
        noise.fillNoise(run, 10.3, -4.7, 2.2, 1, 4, 1, 1.0, 0.2, 1.0, 1.0);
        for (int iz = 1; iz < 4; iz++) {
            double[] alone = new double[2];
            noise.fillNoise(alone, 10.3, -4.7 + iz * 0.2, 2.2, 1, 2, 1, 1.0, 0.2, 1.0, 1.0);
            assertEquals(alone[0], run[iz], 0.0);
        }
    }
}
