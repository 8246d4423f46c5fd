/*
 * Generates gradient lattice noise that is repeatable for a given Random. The constructor draws
 * three coordinate offsets and a shuffled 256-entry permutation mirrored to 512 entries. fillNoise
 * then walks a regular grid of points, hashes each point's lattice cell through that table, and
 * picks gradients from the static 16-entry tables through gradDot2 or gradDot3. It blends the
 * corner contributions with the quintic fade and lerp, and adds each result, divided by scale,
 * into the caller's array, so several calls can accumulate into one buffer. A z count of one takes
 * a planar path; other counts run three nested loops that reuse corner hashes while consecutive
 * samples share a z cell.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import __.BaseNoise;

public final class NoiseGenerator extends BaseNoise {
    /**
     * Lattice hash table. Entries 0..255 hold a shuffled copy of 0..255 and entries 256..511
     * repeat them, so a lookup such as permutation[p + c + 1], with p and c each at most 255,
     * reaches at most index 511 without wrapping.
     */
    private transient int[] permutation = new int[512];
    /**
     * Random shifts in [0, 256) that fillNoise adds to x, y and z before flooring, so differently
     * seeded generators sample different parts of the lattice; the planar path never reads
     * offsetZ.
     */
    public transient double offsetX;
    public transient double offsetY;
    public transient double offsetZ;

    /**
     * Gradient components indexed by hash & 15, where entry g of grad3A, grad3B and grad3C forms
     * one vector; for example, g = 4 is (1, 0, 1). Entries 12 to 15 repeat entries 0, 9, 1 and 11.
     */
    private static transient double[] grad3A;
    private static transient double[] grad3B;
    private static transient double[] grad3C;
    /**
     * Filled with the same values as grad3A and grad3C, so gradDot2(h, dx, dy) always equals
     * gradDot3(h, dx, 0, dy).
     */
    private static transient double[] grad2A;
    private static transient double[] grad2B;
    public static transient boolean guard;
    private static transient long key = Bootstrap2.combine(0xfdbc6dd5f34f3e87L ^ 0xe4c40be5be96635bL,
            0x6a203375d01f1066L ^ 0xbec62f89dffa585bL, MethodHandles.lookup().lookupClass())
            .update(0x80b32f1a82cdaffaL ^ 0x80b34b33958111e3L);
    
    
    /**
     * Returns its argument unchanged, so each catch block rethrows the very exception it caught.
     */
    private static final strictfp FlowException passThrough(final FlowException e) {
        return e;
    }
    
    /**
     * Uses a new unseeded Random, so the table and offsets are not reproducible across runs; pass
     * a seeded Random for repeatable noise.
     */
    public NoiseGenerator() {
        this(new Random());
    }
    
    /**
     * Only the low four bits of hash choose the gradient. For example, hash 29 gives 29 & 15 = 13,
     * which selects the vector (0, 1) and returns dy.
     */
    public final strictfp double gradDot2(final int hash, final double dx, final double dy) {
        final int g = hash & 15;
        return NoiseGenerator.grad2A[g] * dx + NoiseGenerator.grad2B[g] * dy;
    }
    
    /**
     * Works like gradDot2 with three components; for example, hash 5 selects (-1, 0, 1) and
     * returns -dx + dz. fillNoise passes its z fraction as dy and its y fraction as dz.
     */
    public final strictfp double gradDot3(final int hash, final double dx, final double dy, final double dz) {
        final int g = hash & 15;
        return NoiseGenerator.grad3A[g] * dx + NoiseGenerator.grad3B[g] * dy + NoiseGenerator.grad3C[g] * dz;
    }
    
    /**
     * Draws offsetX, offsetZ and offsetY in that order, then 256 shuffle indices; reordering these
     * draws changes what a given seed produces.
     */
    public NoiseGenerator(final Random random) {
        this.offsetX = random.nextDouble() * 256.0;
        this.offsetZ = random.nextDouble() * 256.0;
        this.offsetY = random.nextDouble() * 256.0;
        int i = 0;
        if (NoiseGenerator.guard) {
            throw null;
        }
        while (i < 256) {
            // The array index is evaluated before i++ runs, so slot i receives the old i, giving
            // the identity 0..255.
            this.permutation[i] = i++;
        }
        int j = 0;
        if (NoiseGenerator.guard) {
            throw null;
        }
        // shuffle the first half and mirror it into the second half
        while (true) {
            try {
                if (j >= 256) {
                    return;
                }
            }
            catch (FlowException e) {
                throw passThrough(e);
            }
            // k is uniform in [j, 255], a Fisher–Yates step. No later step touches slot j once it
            // has been swapped, so it can be mirrored to j + 256 at once.
            final int k = random.nextInt(256 - j) + j;
            final int l = this.permutation[j];
            this.permutation[j] = this.permutation[k];
            this.permutation[k] = l;
            this.permutation[j + 256] = this.permutation[j];
            ++j;
        }
    }
    
    /**
     * Blends from a at t = 0 to b at t = 1; for example, t 0.25, a 2 and b 6 give 2 + 0.25 * 4 =
     * 3.
     */
    public final strictfp double lerp(final double t, final double a, final double b) {
        return a + t * (b - a);
    }
    
    // The octave noise calls fillNoise under this name.
    public strictfp void sample(final double[] output, final double x, final double z, final double y, final int x2, final int z2, final int y2, final double increaseX, final double increaseZ, final double increaseY, final double scale) {
        fillNoise(output, x, z, y, x2, z2, y2, increaseX, increaseZ, increaseY, scale);
    }

    /**
     * Arguments come in x, z, y order. When FlowState.current() is null, output needs x2 * y2 * z2
     * entries with z varying fastest, then y, then x. For x2 = 2, y2 = 3 and z2 = 4, the sample
     * (1, 2, 3) lands at (1 * 3 + 2) * 4 + 3 = 23, the last of 24 entries. Counts of zero or less
     * add nothing.
     */
    public strictfp void fillNoise(final double[] output, final double x, final double z, final double y, final int x2, final int z2, final int y2, final double increaseX, final double increaseZ, final double increaseY, final double scale) {
        final long k = NoiseGenerator.key ^ 0x1C956F200723L;
        final String[] str = FlowState.current();
        int start;
        setup: {
            flat: {
                try {
                    start = z2;
                    if (str != null) {
                        break setup;
                    }
                    // A z count of exactly one takes the planar path below, which reads neither z,
                    // increaseZ nor offsetZ; any other count goes to the three-dimensional loop.
                    if (start != 1) {
                        break flat;
                    }
                }
                catch (FlowException e) {
                    throw passThrough(e);
                }
                if (NoiseGenerator.guard) {
                    throw null;
                }
                // a single sample along z: two-dimensional noise over x and y
                int spareIndex = 0;
                int spareHashX0 = 0;
                int spareHashX1 = 0;
                int spareHashX1Y1 = 0;
                double spareLerpLow = 0.0;
                double spareLerpHigh = 0.0;
                int index = 0;
                // Multiplying by the reciprocal divides each sample by scale, so a scale of 0.5
                // doubles it; a scale of 0 makes this infinite.
                final double invScale = 1.0 / scale;
                int ix = 0;
                boolean checkX = str == null;
                while (true) {
                    // The check applies from the first pass, so an x2 of zero or less returns
                    // before output is touched.
                    if (checkX && ix >= x2) {
                        try {
                            if (str != null) {
                                break;
                            }
                            return;
                        }
                        catch (FlowException e) {
                            throw passThrough(e);
                        }
                    }
                    final double posX = x + ix * increaseX + this.offsetX;
                    int floorX = (int)posX;
                    final double floorXd = floorX;
                    // A cast truncates toward zero, which leaves negative non-integers one too
                    // high, so they are decremented. For example, posX -1.25 truncates to -1 and
                    // becomes -2, giving cellX 254 and fracX 0.75.
                    int cellX = posX < floorXd ? -1 : posX == floorXd ? 0 : 1;
                    if (str == null) {
                        if (cellX < 0) {
                            --floorX;
                        }
                        cellX = floorX & 255;
                    }
                    final double fracX = posX - floorX;
                    // quintic fade curve 6t^5 - 15t^4 + 10t^3
                    final double fadeX = fracX * fracX * fracX * (fracX * (fracX * 6.0 - 15.0) + 10.0);
                    int iy = 0;
                    boolean checkY = str == null;
                    while (true) {
                        if (checkY && iy >= y2) {
                            break;
                        }
                        final double posY = y + iy * increaseY + this.offsetY;
                        int floorY = (int)posY;
                        final double floorYd = floorY;
                        int cellY = posY < floorYd ? -1 : posY == floorYd ? 0 : 1;
                        if (str == null) {
                            if (cellY < 0) {
                                --floorY;
                            }
                            cellY = floorY & 255;
                        }
                        final double fracY = posY - floorY;
                        final double fadeY = fracY * fracY * fracY * (fracY * (fracY * 6.0 - 15.0) + 10.0);
                        // Corner hashes chain through the table, x cell first and then y added.
                        // Each sum is at most 510, and the +1 lookups reach at most 511, which
                        // stays inside the mirrored table.
                        final int hashX0 = this.permutation[cellX];
                        final int hashX0Y = this.permutation[hashX0] + cellY;
                        final int hashX1 = this.permutation[cellX + 1];
                        final int hashX1Y = this.permutation[hashX1] + cellY;
                        // Blends the four corners along x, then along y. The gradDot3 calls pass a
                        // zero middle component, and because of the matching tables they pick the
                        // same gradients as gradDot2 would.
                        final double value = this.lerp(fadeY, this.lerp(fadeX, this.gradDot2(this.permutation[hashX0Y], fracX, fracY), this.gradDot3(this.permutation[hashX1Y], fracX - 1.0, 0.0, fracY)), this.lerp(fadeX, this.gradDot3(this.permutation[hashX0Y + 1], fracX, 0.0, fracY - 1.0), this.gradDot3(this.permutation[hashX1Y + 1], fracX - 1.0, 0.0, fracY - 1.0)));
                        // Adds instead of assigning, so output must start zeroed or hold earlier
                        // totals; in this path index runs ix * y2 + iy.
                        output[index++] += value * invScale;
                        ++iy;
                        checkY = true;
                    }
                    ++ix;
                    checkX = true;
                }
            }
            start = 0;
            if (NoiseGenerator.guard) {
                throw null;
            }
        }
        // After the planar test, index starts at 0 and advances once per innermost sample.
        int index = start;
        final double invScale = 1.0 / scale;
        // Holds the z cell whose hashes sit in the locals below. -1 never matches a masked cell,
        // and iz = 0 forces a refresh in any case.
        int lastZ = -1;
        int spareHashX0 = 0;
        int hashX0Z0 = 0;
        int hashX0Z1 = 0;
        int spareHashX1 = 0;
        int hashX1Z0 = 0;
        int spareHashX1Z1 = 0;
        // Blends along x at the four z/y corner pairs. They are kept across iterations but rebuilt
        // for every sample, because the fractions change even when the hashes are reused.
        double edgeZ0Y0 = 0.0;
        double edgeZ1Y0 = 0.0;
        double edgeZ0Y1 = 0.0;
        double edgeZ1Y1 = 0.0;
        int ix = 0;
        boolean checkX = str == null;
        while (true) {
            if (checkX && ix >= x2) {
                break;
            }
            final double posX = x + ix * increaseX + this.offsetX;
            int floorX = (int)posX;
            final double floorXd = floorX;
            // Uses the same flooring as the planar path. The & 255 mask wraps the cell into the
            // table, so cells 256 apart hash identically.
            int cellX = posX < floorXd ? -1 : posX == floorXd ? 0 : 1;
            if (str == null) {
                if (cellX < 0) {
                    --floorX;
                }
                cellX = floorX & 255;
            }
            final double fracX = posX - floorX;
            final double fadeX = fracX * fracX * fracX * (fracX * (fracX * 6.0 - 15.0) + 10.0);
            int iy = 0;
            boolean checkY = str == null;
            while (true) {
                if (checkY && iy >= y2) {
                    break;
                }
                final double posY = y + iy * increaseY + this.offsetY;
                int floorY = (int)posY;
                final double floorYd = floorY;
                int cellY = posY < floorYd ? -1 : posY == floorYd ? 0 : 1;
                if (str == null) {
                    if (cellY < 0) {
                        --floorY;
                    }
                    cellY = floorY & 255;
                }
                final double fracY = posY - floorY;
                final double fadeY = fracY * fracY * fracY * (fracY * (fracY * 6.0 - 15.0) + 10.0);
                // z is the innermost loop, so consecutive samples share cellX and cellY and differ
                // only in z; that is what makes it valid to reuse hashes by comparing z cells
                // alone.
                int iz = 0;
                boolean checkZ = str == null;
                while (true) {
                    if (checkZ && iz >= z2) {
                        break;
                    }
                    final double posZ = z + iz * increaseZ + this.offsetZ;
                    int floorZ = (int)posZ;
                    final double floorZd = floorZ;
                    int cellZ = posZ < floorZd ? -1 : posZ == floorZd ? 0 : 1;
                    if (str == null) {
                        if (cellZ < 0) {
                            --floorZ;
                        }
                        cellZ = floorZ & 255;
                    }
                    final double fracZ = posZ - floorZ;
                    final double fadeZ = fracZ * fracZ * fracZ * (fracZ * (fracZ * 6.0 - 15.0) + 10.0);
                    recompute: {
                        int sum;
                        reuse: {
                            int left;
                            int right;
                            combine: {
                                fresh: {
                                    try {
                                        sum = iz;
                                        if (str != null) {
                                            break reuse;
                                        }
                                        // The first z sample of each (ix, iy) pair always
                                        // recomputes, since cellX or cellY may differ from the
                                        // previous pair.
                                        if (sum == 0) {
                                            break fresh;
                                        }
                                        if (NoiseGenerator.guard) {
                                            throw null;
                                        }
                                        left = cellZ;
                                        right = lastZ;
                                        if (str != null) {
                                            break combine;
                                        }
                                        if (NoiseGenerator.guard) {
                                            throw null;
                                        }
                                        // same z cell as the previous sample: keep the hashes and
                                        // rebuild the edges with this sample's fractions
                                        if (left == right) {
                                            sum = spareHashX1Z1;
                                            break reuse;
                                        }
                                    }
                                    catch (FlowException e) {
                                        throw passThrough(e);
                                    }
                                    if (NoiseGenerator.guard) {
                                        throw null;
                                    }
                                }
                                lastZ = cellZ;
                                // Hashes chain x, then z, then y. hashX1Z1 is built last as left +
                                // right and saved in spareHashX1Z1 so the reuse branch can restore
                                // it.
                                final int hashX0 = this.permutation[cellX] + cellZ;
                                hashX0Z0 = this.permutation[hashX0] + cellY;
                                hashX0Z1 = this.permutation[hashX0 + 1] + cellY;
                                final int hashX1 = this.permutation[cellX + 1] + cellZ;
                                hashX1Z0 = this.permutation[hashX1] + cellY;
                                left = this.permutation[hashX1 + 1];
                                right = cellY;
                            }
                            sum = left + right;
                            spareHashX1Z1 = sum;
                        }
                        final int hashX1Z1 = sum;
                        // Offsets go to gradDot3 in x, z, y order, matching the hashing order.
                        // Each edge blends the x0 and x1 corners with fadeX.
                        edgeZ0Y0 = this.lerp(fadeX, this.gradDot3(this.permutation[hashX0Z0], fracX, fracZ, fracY), this.gradDot3(this.permutation[hashX1Z0], fracX - 1.0, fracZ, fracY));
                        edgeZ1Y0 = this.lerp(fadeX, this.gradDot3(this.permutation[hashX0Z1], fracX, fracZ - 1.0, fracY), this.gradDot3(this.permutation[hashX1Z1], fracX - 1.0, fracZ - 1.0, fracY));
                        edgeZ0Y1 = this.lerp(fadeX, this.gradDot3(this.permutation[hashX0Z0 + 1], fracX, fracZ, fracY - 1.0), this.gradDot3(this.permutation[hashX1Z0 + 1], fracX - 1.0, fracZ, fracY - 1.0));
                        edgeZ1Y1 = this.lerp(fadeX, this.gradDot3(this.permutation[hashX0Z1 + 1], fracX, fracZ - 1.0, fracY - 1.0), this.gradDot3(this.permutation[hashX1Z1 + 1], fracX - 1.0, fracZ - 1.0, fracY - 1.0));
                    }
                    // Finishes the trilinear blend, first along z between edge pairs and then
                    // along y.
                    final double value = this.lerp(fadeY, this.lerp(fadeZ, edgeZ0Y0, edgeZ1Y0), this.lerp(fadeZ, edgeZ0Y1, edgeZ1Y1));
                    // Accumulates at index (ix * y2 + iy) * z2 + iz.
                    output[index++] += value * invScale;
                    ++iz;
                    checkZ = true;
                }
                ++iy;
                checkY = true;
            }
            ++ix;
            checkX = true;
        }
    }
    
    static {
        // Fills the five gradient tables once at class load. Both dot-product methods mask hashes
        // to 0..15, so each table needs exactly 16 entries.
        grad3A = new double[16];
        NoiseGenerator.grad3A[0] = 1.0;
        NoiseGenerator.grad3A[1] = -1.0;
        NoiseGenerator.grad3A[2] = 1.0;
        NoiseGenerator.grad3A[3] = -1.0;
        NoiseGenerator.grad3A[4] = 1.0;
        NoiseGenerator.grad3A[5] = -1.0;
        NoiseGenerator.grad3A[6] = 1.0;
        NoiseGenerator.grad3A[7] = -1.0;
        NoiseGenerator.grad3A[8] = 0.0;
        NoiseGenerator.grad3A[9] = 0.0;
        NoiseGenerator.grad3A[10] = 0.0;
        NoiseGenerator.grad3A[11] = 0.0;
        NoiseGenerator.grad3A[12] = 1.0;
        NoiseGenerator.grad3A[13] = 0.0;
        NoiseGenerator.grad3A[14] = -1.0;
        NoiseGenerator.grad3A[15] = 0.0;
        grad3B = new double[16];
        NoiseGenerator.grad3B[0] = 1.0;
        NoiseGenerator.grad3B[1] = 1.0;
        NoiseGenerator.grad3B[2] = -1.0;
        NoiseGenerator.grad3B[3] = -1.0;
        NoiseGenerator.grad3B[4] = 0.0;
        NoiseGenerator.grad3B[5] = 0.0;
        NoiseGenerator.grad3B[6] = 0.0;
        NoiseGenerator.grad3B[7] = 0.0;
        NoiseGenerator.grad3B[8] = 1.0;
        NoiseGenerator.grad3B[9] = -1.0;
        NoiseGenerator.grad3B[10] = 1.0;
        NoiseGenerator.grad3B[11] = -1.0;
        NoiseGenerator.grad3B[12] = 1.0;
        NoiseGenerator.grad3B[13] = -1.0;
        NoiseGenerator.grad3B[14] = 1.0;
        NoiseGenerator.grad3B[15] = -1.0;
        grad3C = new double[16];
        NoiseGenerator.grad3C[0] = 0.0;
        NoiseGenerator.grad3C[1] = 0.0;
        NoiseGenerator.grad3C[2] = 0.0;
        NoiseGenerator.grad3C[3] = 0.0;
        NoiseGenerator.grad3C[4] = 1.0;
        NoiseGenerator.grad3C[5] = 1.0;
        NoiseGenerator.grad3C[6] = -1.0;
        NoiseGenerator.grad3C[7] = -1.0;
        NoiseGenerator.grad3C[8] = 1.0;
        NoiseGenerator.grad3C[9] = 1.0;
        NoiseGenerator.grad3C[10] = -1.0;
        NoiseGenerator.grad3C[11] = -1.0;
        NoiseGenerator.grad3C[12] = 0.0;
        NoiseGenerator.grad3C[13] = 1.0;
        NoiseGenerator.grad3C[14] = 0.0;
        NoiseGenerator.grad3C[15] = -1.0;
        grad2A = new double[16];
        NoiseGenerator.grad2A[0] = 1.0;
        NoiseGenerator.grad2A[1] = -1.0;
        NoiseGenerator.grad2A[2] = 1.0;
        NoiseGenerator.grad2A[3] = -1.0;
        NoiseGenerator.grad2A[4] = 1.0;
        NoiseGenerator.grad2A[5] = -1.0;
        NoiseGenerator.grad2A[6] = 1.0;
        NoiseGenerator.grad2A[7] = -1.0;
        NoiseGenerator.grad2A[8] = 0.0;
        NoiseGenerator.grad2A[9] = 0.0;
        NoiseGenerator.grad2A[10] = 0.0;
        NoiseGenerator.grad2A[11] = 0.0;
        NoiseGenerator.grad2A[12] = 1.0;
        NoiseGenerator.grad2A[13] = 0.0;
        NoiseGenerator.grad2A[14] = -1.0;
        NoiseGenerator.grad2A[15] = 0.0;
        grad2B = new double[16];
        NoiseGenerator.grad2B[0] = 0.0;
        NoiseGenerator.grad2B[1] = 0.0;
        NoiseGenerator.grad2B[2] = 0.0;
        NoiseGenerator.grad2B[3] = 0.0;
        NoiseGenerator.grad2B[4] = 1.0;
        NoiseGenerator.grad2B[5] = 1.0;
        NoiseGenerator.grad2B[6] = -1.0;
        NoiseGenerator.grad2B[7] = -1.0;
        NoiseGenerator.grad2B[8] = 1.0;
        NoiseGenerator.grad2B[9] = 1.0;
        NoiseGenerator.grad2B[10] = -1.0;
        NoiseGenerator.grad2B[11] = -1.0;
        NoiseGenerator.grad2B[12] = 0.0;
        NoiseGenerator.grad2B[13] = 1.0;
        NoiseGenerator.grad2B[14] = 0.0;
        NoiseGenerator.grad2B[15] = -1.0;
    }
}
