/*
 * Smooths a grid of ints from the parent layer. Each output cell reads its four side neighbours
 * from a parent region padded by one cell, takes the value of an opposite pair that matches, and,
 * when both pairs match, picks one pair using a random draw seeded from the cell's world position.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

public final class FuzzyZoomLayer extends GenLayer {
	public static transient boolean disabled;
	private static transient long key = Bootstrap2.combine(0xcbec4229fd179ef0L ^ 0xab524f2a0571e490L,
			0x5e122ac14d77acbaL ^ 0xa61906778b5986b9L, MethodHandles.lookup().lookupClass())
			.update(0x91808e565e641581L ^ 0x91803bb15096f93eL);
	
	public FuzzyZoomLayer(final long seed, final GenLayer parent) {
		super(seed);
		this.parent = parent;
	}
	
	@Override
	public strictfp int[] getInts(final int x, final int z, final int width, final int height) {
		// With width 4 at x, the parent region covers 6 columns starting at x-1, so every edge
		// cell has neighbours.
		final int parentX = x - 1, parentZ = z - 1, parentWidth = width + 2, parentHeight = height + 2;
		final int [] parentInts = this.parent.getInts(parentX, parentZ, parentWidth, parentHeight), newInts = IntCache.getIntCache(width * height);
		
		for (int dz = 0; dz < height; ++dz) {
			for (int dx = 0; dx < width; ++dx) {
				final int left = parentInts[dx + (dz + 1) * parentWidth];
				final int right = parentInts[dx + 2 + (dz + 1) * parentWidth];
				final int top = parentInts[dx + 1 + dz * parentWidth];
				final int bottom = parentInts[dx + 1 + (dz + 2) * parentWidth];
				// The +1 offsets map output cell (dx, dz) onto the padded parent grid.
				int center = parentInts[dx + 1 + (dz + 1) * parentWidth];
				
				if (left == right && top == bottom) {
					// Both pairs agree: pick one of them at random
					this.initChunkSeed((long)(dx + x), (long)(dz + z));
					
					// The seed comes from absolute coordinates dx+x and dz+z, so a cell's choice
					// does not depend on where the requested region starts.
					if (this.nextInt(2) == 0) {
						center = left;
					}
					else {
						center = top;
					}
				}
				else {
					if (left == right) {
						center = left;
					}
					
					// Here at most one pair matches and its value wins; if neither pair matches,
					// the parent's centre value is kept.
					if (top == bottom) {
						center = top;
					}
				}
				
				newInts[dx + dz * width] = center;
			}
		}
		
		return newInts;
	}
}
