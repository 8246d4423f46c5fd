/*
 * Enlarges a parent layer fourfold with a jittered nearest-point rule, so borders between parent
 * values come out irregular rather than blocky. getInts reads a quarter-scale parent area and
 * treats each pair of neighbouring parent rows and columns as one 4x4 output block. It fills each
 * cell with the value of the closest of four seeded corner points, then crops the requested
 * window.
 */
package __;

import game.GenLayer;

public final class CellLayer extends GenLayer {

    public CellLayer(final long seed, final GenLayer layer) {
        super(seed);
        this.parent = layer;
    }

    @Override
    public strictfp int[] getInts(final int x, final int z, final int width, final int height) {
        // Shifting back by two centres the lookup, and >> floors negatives: x=-1 gives startX=-3
        // and parentX=-1.
        final int startX = x - 2;
        final int startZ = z - 2;
        final int parentX = startX >> 2;
        final int parentZ = startZ >> 2;
        // One extra parent sample supplies the far corners of the last block; the other adds a
        // block that absorbs the crop offset.
        final int parentWidth = (width >> 2) + 2;
        final int parentHeight = (height >> 2) + 2;
        final int[] parent = this.parent.getInts(parentX, parentZ, parentWidth, parentHeight);
        final int cellWidth = parentWidth - 1 << 2;
        final int[] cells = IntArrayPool.acquire(cellWidth * (parentHeight - 1 << 2));
        for (int i = 0; i < parentHeight - 1; ++i) {
            int topLeft = parent[i * parentWidth];
            int bottomLeft = parent[(i + 1) * parentWidth];
            for (int j = 0; j < parentWidth - 1; ++j) {
                final double jitter = 3.6;

                // jittered cell point of each of the four surrounding corners
                initChunkSeed((long) (j + parentX << 2), (long) (i + parentZ << 2));
                // The factor lies in [-0.5, 0.499], so with jitter 3.6 each point strays at most
                // 1.8 cells from its corner at 0 or 4.
                final double x00 = (nextInt(1024) / 1024.0 - 0.5) * jitter;
                final double z00 = (nextInt(1024) / 1024.0 - 0.5) * jitter;
                // Seeding from the corner's world position puts a shared corner at the same point
                // in every block touching it, so neighbours agree.
                initChunkSeed((long) (j + parentX + 1 << 2), (long) (i + parentZ << 2));
                final double x10 = 4.0 + (nextInt(1024) / 1024.0 - 0.5) * jitter;
                final double z10 = (nextInt(1024) / 1024.0 - 0.5) * jitter;
                initChunkSeed((long) (j + parentX << 2), (long) (i + parentZ + 1 << 2));
                final double x01 = (nextInt(1024) / 1024.0 - 0.5) * jitter;
                final double z01 = 4.0 + (nextInt(1024) / 1024.0 - 0.5) * jitter;
                initChunkSeed((long) (j + parentX + 1 << 2), (long) (i + parentZ + 1 << 2));
                final double x11 = 4.0 + (nextInt(1024) / 1024.0 - 0.5) * jitter;
                final double z11 = 4.0 + (nextInt(1024) / 1024.0 - 0.5) * jitter;
                final int topRight = parent[j + 1 + i * parentWidth] & 255;
                final int bottomRight = parent[j + 1 + (i + 1) * parentWidth] & 255;
                for (int dz = 0; dz < 4; ++dz) {
                    int index = ((i << 2) + dz) * cellWidth + (j << 2);
                    for (int dx = 0; dx < 4; ++dx) {
                        final double d00 = (dz - z00) * (dz - z00) + (dx - x00) * (dx - x00);
                        final double d10 = (dz - z10) * (dz - z10) + (dx - x10) * (dx - x10);
                        final double d01 = (dz - z01) * (dz - z01) + (dx - x01) * (dx - x01);
                        final double d11 = (dz - z11) * (dz - z11) + (dx - x11) * (dx - x11);
                        // take the value of the nearest cell point
                        if (d00 < d10 && d00 < d01 && d00 < d11) {
                            cells[index++] = topLeft;
                        } else if (d10 < d00 && d10 < d01 && d10 < d11) {
                            cells[index++] = topRight;
                        } else if (d01 < d00 && d01 < d10 && d01 < d11) {
                            cells[index++] = bottomLeft;
                        } else {
                            // Strict comparisons send any tie to bottomRight.
                            cells[index++] = bottomRight;
                        }
                    }
                }
                // The right corners become the next block's left corners.
                topLeft = topRight;
                bottomLeft = bottomRight;
            }
        }
        // crop to the requested area
        final int[] result = IntArrayPool.acquire(width * height);
        for (int i = 0; i < height; ++i) {
            // startX & 3 equals startX minus parentX*4, the requested origin inside the grid;
            // startX=3 gives parentX=0 and skips 3 columns.
            System.arraycopy(cells, (i + (startZ & 3)) * cellWidth + (startX & 3), result, i * width, width);
        }
        return result;
    }
}
