// Stand-in for the host's 2D simplex noise generator (one octave of __.OctaveNoiseSampler): a
// permutation shuffled from the given random and an offset, then plain 2D simplex noise at a point
// (noise) and over a grid added into an array (populate). Other names pointed here: NoiseLayer
// (__/OctaveNoiseSampler).
package __;

import java.util.Random;

public class SimplexNoise {
    private static final int[][] GRADIENTS = {{1, 1}, {-1, 1}, {1, -1}, {-1, -1}, {1, 0}, {-1, 0}, {1, 0}, {-1, 0},
            {0, 1}, {0, -1}, {0, 1}, {0, -1}};
    private static final double SKEW = 0.5D * (Math.sqrt(3.0D) - 1.0D);
    private static final double UNSKEW = (3.0D - Math.sqrt(3.0D)) / 6.0D;

    private final int[] permutation = new int[512];
    public double xOffset;
    public double yOffset;
    public double zOffset;

    public SimplexNoise(Random random) {
        this.xOffset = random.nextDouble() * 256.0D;
        this.yOffset = random.nextDouble() * 256.0D;
        this.zOffset = random.nextDouble() * 256.0D;
        for (int i = 0; i < 256; i++) {
            this.permutation[i] = i;
        }
        for (int i = 0; i < 256; i++) {
            int j = random.nextInt(256 - i) + i;
            int swap = this.permutation[i];
            this.permutation[i] = this.permutation[j];
            this.permutation[j] = swap;
            this.permutation[i + 256] = this.permutation[i];
        }
    }

    /** The simplex noise at (x, y), about -1 to 1. */
    public double noise(double x, double y) {
        double s = (x + y) * SKEW;
        int i = floor(x + s);
        int j = floor(y + s);
        double t = (i + j) * UNSKEW;
        double x0 = x - (i - t);
        double y0 = y - (j - t);
        int i1 = x0 > y0 ? 1 : 0;
        int j1 = x0 > y0 ? 0 : 1;
        double x1 = x0 - i1 + UNSKEW;
        double y1 = y0 - j1 + UNSKEW;
        double x2 = x0 - 1.0D + 2.0D * UNSKEW;
        double y2 = y0 - 1.0D + 2.0D * UNSKEW;
        int ii = i & 255;
        int jj = j & 255;
        double n0 = corner(this.permutation[ii + this.permutation[jj]] % 12, x0, y0);
        double n1 = corner(this.permutation[ii + i1 + this.permutation[jj + j1]] % 12, x1, y1);
        double n2 = corner(this.permutation[ii + 1 + this.permutation[jj + 1]] % 12, x2, y2);
        return 70.0D * (n0 + n1 + n2);
    }

    /** Adds the noise of a sizeX by sizeZ grid, scaled by amplitude, into out (x fastest). */
    public void populate(double[] out, double x, double z, int sizeX, int sizeZ, double scaleX, double scaleZ, double amplitude) {
        int index = 0;
        for (int iz = 0; iz < sizeZ; iz++) {
            double pz = (z + iz) * scaleZ + this.yOffset;
            for (int ix = 0; ix < sizeX; ix++) {
                double px = (x + ix) * scaleX + this.xOffset;
                out[index++] += this.noise(px, pz) * amplitude;
            }
        }
    }

    private static double corner(int gradient, double x, double y) {
        double t = 0.5D - x * x - y * y;
        if (t < 0.0D) {
            return 0.0D;
        }
        t *= t;
        return t * t * (GRADIENTS[gradient][0] * x + GRADIENTS[gradient][1] * y);
    }

    private static int floor(double value) {
        return (int) Math.floor(value);
    }
}
