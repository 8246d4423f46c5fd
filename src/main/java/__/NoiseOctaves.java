/*
 * Layers noise from one NoiseGenerator per octave, all built in the constructor from a shared
 * Random. The ten-argument sample does the work, and the other two methods forward to it. It
 * allocates the output array when none is given, or clears the given one. Then, for each octave,
 * it scales the start coordinates by a frequency that halves each pass and hands the same array
 * and sizes to that octave's generator.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import client.NoiseGenerator;

public final strictfp class NoiseOctaves extends BaseNoise {
    public static transient boolean guard;
    private transient int octaves;
    private static transient long key = Bootstrap2.combine(0x3da51f8d874d255dL ^ 0x34158c2913d859cfL,
            0x7ea1327451abd40fL ^ 0x7d0b6d56cae65983L, MethodHandles.lookup().lookupClass())
            .update(0x7124f521d73bec47L ^ 0x7124bfdc75e16775L);
    private transient NoiseGenerator[] generators;

    public double[] sample(final double[] noise, final int x, final int y, final int noiseSizeX, final int noiseSizeY, final double xScale, final double yScale, final double amplitude) {
        // A two-dimensional request becomes a single layer at y 10: its y is passed as z, and its
        // yScale as the z scale.
        return this.sample(noise, x, 10, y, noiseSizeX, 1, noiseSizeY, xScale, 1.0D, yScale);
    }

    // The chunk generator calls the three-dimensional sample under this name.
    public double[] fill(double[] noise, int x, int y, int z, int sizeX, int sizeY, int sizeZ, double xScale, double yScale, double amplitude) {
        return this.sample(noise, x, y, z, sizeX, sizeY, sizeZ, xScale, yScale, amplitude);
    }

    public double[] sample(double[] noise, int x, int y, int z, int sizeX, int sizeY, int sizeZ, double xScale, double yScale, double amplitude) {
        String[] flags = FlowState.current();

        if (flags == null && noise == null) {
            if (guard) {
                throw null;
            }

            // The array holds sizeX * sizeZ * sizeY values, for example 5 * 5 * 17 = 425.
            noise = new double[sizeX * sizeZ * sizeY];

            if (guard) {
                throw null;
            }
        } else {
            // With flags present the first element is cleared before the length is checked.
            boolean skipCheck = flags != null;

            // A given array is zeroed in full, so no values from an earlier call remain before the
            // generators write to it.
            for (int index = 0; skipCheck || index < noise.length; ++index) {
                skipCheck = false;
                noise[index] = 0.0D;

                if (guard) {
                    throw null;
                }
            }
        }

        double frequency = 1.0D;
        // With flags present the first octave runs before the count is checked.
        boolean skipOctaveCheck = flags != null;

        for (int octave = 0; skipOctaveCheck || octave < this.octaves; ++octave) {
            skipOctaveCheck = false;
            double nx = (double) x * frequency * xScale;
            double ny = (double) y * frequency * yScale;
            double nz = (double) z * frequency * amplitude;
            // Only x and z are wrapped: the whole part is taken modulo 16777216 and the fraction
            // is kept, so 16777217.25 becomes 1.25 while small values stay as they are.
            long xl = MathUtil.floor(nx);
            long zl = MathUtil.floor(nz);
            nx -= (double) xl;
            nz -= (double) zl;
            xl %= 16777216L;
            zl %= 16777216L;
            nx += (double) xl;
            nz += (double) zl;
            this.generators[octave].sample(noise, nx, ny, nz, sizeX, sizeY, sizeZ, xScale * frequency, yScale * frequency, amplitude * frequency, frequency);
            // Each octave uses half the previous frequency: 1, 0.5, 0.25.
            frequency /= 2.0D;
        }

        return noise;
    }

    /**
     * A negative octave count fails when the array is created. Zero leaves no generators, and
     * sample without flags then runs no octaves.
     */
    public NoiseOctaves(Random random, int octaves) {
        this.octaves = octaves;
        this.generators = new NoiseGenerator[octaves];

        if (guard) {
            throw null;
        }

        for (int index = 0; index < octaves; ++index) {
            this.generators[index] = new NoiseGenerator(random);
        }
    }
}
