/*
 * Turns a parent layer's grid into a grid where each positive cell gets a random value from 2 to
 * 300000 and every other cell gets 0. Cells are visited row by row. The random generator is
 * reseeded from the world coordinates of each cell before that cell is drawn, so a cell's value
 * depends on its position rather than on the size of the requested area.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import game.GenLayer;
import game.IntCache;

public final class Thresholded extends GenLayer {

	private static transient long lookupKeyB = Bootstrap2.combine(0x2ea824e230332399L ^ 0xa9a2c5d84db71d80L,
			0x7249c57df0023197L ^ 0xa756ab0b6d70caf4L, MethodHandles.lookup().lookupClass())
			.update(0x7c32a82e6d81fd7fL ^ 0x7c32d98f8e64ec27L);

	public static transient boolean opaqueFlagThree;

	public Thresholded(final long seed, final GenLayer base) {
		super(seed);
		this.parent = base;
	}

	@Override
	public strictfp int[] getInts(final int ox, final int oy, final int xc, final int zc) {
		long key = lookupKeyB ^ (0x5bd05bfcb8fe9cf9L ^ 0x5bd04768f6538647L);
		String[] names = FlowState.current();
		// The parent grid is read with the same area, so both grids share the index x + z * xc.
		int[] data = this.parent.getInts(ox, oy, xc, zc);
		int[] out = IntCache.allocate(xc * zc);
		int z = 0;
		boolean checkRow = names == null;

		while (true) {
			if (checkRow) {
				if (z >= zc) {
					return out;
				}
				checkRow = false;
				continue;
			}

			int x = 0;
			boolean checkColumn = names == null;

			while (true) {
				if (checkColumn) {
					if (x < xc) {
						checkColumn = false;
						continue;
					}
					if (names == null) {
						z++;
						checkRow = true;
						break;
					}
				} else {
					// Reseeding per cell, before any draw, keeps results the same however the area
					// is split into requests.
					initChunkSeed((long) (x + ox), (long) (z + oy));
				}

				int index = x + z * xc;
				int cell = data[x + z * xc];
				if (names == null) {
					// Positive cells get a random value of at least 2, the rest become 0
					if (cell <= 0) {
						cell = 0;
					} else {
						// nextInt(299999) yields 0 to 299998, so the stored value ranges from 2 to
						// 300000.
						cell = nextInt(299999) + 2;
						if (opaqueFlagThree) {
							throw null;
						}
					}
				} else if (opaqueFlagThree) {
					throw null;
				}

				out[index] = cell;
				x++;
				checkColumn = true;
			}
		}
	}
}
