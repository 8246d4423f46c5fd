/*
 * Turns isolated empty cells into 1: each output cell copies the source value at its position, but
 * a zero cell whose four edge neighbours are also zero becomes 1 when test(2) returns 0. The
 * source is read once with a one-cell border so edge cells have neighbours.
 */
package __;

import game.GenLayer;
import game.IntCache;

public final
class GridSampler extends
GenLayer {
    public
    GridSampler(final long seed,
            final GenLayer  source) {
        super(seed);
        this.parent = source;
    }
    @Override
    public int[]
    getInts(final int x,
            final int y,
            final int width,
            final int height) {
        // Sample the source with a one-cell border around the requested area.
        final int rx = x - 1;
        final int ry = y - 1;

        final int rw = width + 2;
        final int rh = height + 2;

        final int[] temp = this.parent.getInts(rx, ry, rw, rh);

        // Output rows are width wide, while temp rows are width + 2 wide; for width 3, cell (0,0)
        // reads its centre at temp[1 + 1*5] = 6.
        final int[] data = IntCache.allocate(width * height);

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                final int top    = temp[(i + 1) + (j + 0) * (width + 2)];
                final int left   = temp[(i + 0) + (j + 1) * (width + 2)];
                final int right  = temp[(i + 2) + (j + 1) * (width + 2)];
                final int bottom = temp[(i + 1) + (j + 2) * (width + 2)];
                final int center = temp[(i + 1) + (j + 1) * rw];

                data[i + j * width] = center;

                // Runs for every cell, before any check, with the cell's absolute coordinates.
                update(x + i, y + j);

                // An empty cell with empty neighbours becomes 1 unless test(2) says otherwise.
                int value = center;

                if (value != 0) { continue; }
                value = top;
                if (value != 0) { continue; }
                value = left;
                if (value != 0) { continue; }
                value = right;
                if (value != 0) { continue; }
                value = bottom;
                if (value != 0) { continue; }
                // Reached only when the centre and all four neighbours are zero.
                value = test(2);
                if (value != 0) { continue; }
                data[i + j * width] = 1;

            }
        }

        return data;
    }
}
