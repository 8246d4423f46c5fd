package app;

import common.Bootstrap2;
import game.Biome;

import java.lang.invoke.MethodHandles;
import game.IntCache;
import game.GenLayer;

/**
 * GridSampler replaces a zero cell with a fill value when all four of its
 * direct neighbours are zero as well. Every other cell keeps its value.
 */
public final class GridSampler extends GenLayer { 
    
    private static transient long seed = Bootstrap2.combine(0x322ff7ed88b10eaeL ^ 0x56c52f022df65827L, 0xb6e6d5f2d4c67163L ^ 0x1ead0dd28d8fc6c4L, MethodHandles.lookup().lookupClass()).update(0x883e17c0f8c82b3cL ^ 0x883e6a5818b7ba9aL);

	public GridSampler(long sampleSize, GenLayer source) {
		super(sampleSize);
		this.parent = source;
	}

	@Override
	public strictfp int[] getInts(int x, int y, int width, int height) {
		 long jj = seed ^ (0x7879b0237f4d6e29L ^ 0x787995dae725f555L);
		// the source area has a one cell border on every side
		int[] inPixels = parent.getInts(x - 1,
				y - 1, width + 2,
				height + 2);

		int[] outPixels = IntCache.allocate(width * height);
		int outX, outY;
		for (outY = 0; outY < height; outY++) {
			for (outX = 0; outX < width; outX++) {
				int top = inPixels[outX + 1 + outY * (width + 2)];
				int right = inPixels[outX + 2 + (outY + 1) * (width + 2)];
				int left = inPixels[outX + (outY + 1) * (width + 2)];
				int bottom = inPixels[outX + 1 + (outY + 2) * (width + 2)];
				int center = inPixels[outX + 1 + (outY + 1) * (width + 2)];
				int count = 0;
				if (top == 0) {
					count++;
				}
				if (right == 0) {
					count++;
				}
				if (left == 0) {
					count++;
				}
				if (bottom == 0) {
					count++;
				}
				if (center == 0 && count > 3) {
					outPixels[outX + outY * width] = ((Biome)Biome.plains).id;
					continue;
				}

				outPixels[outX + outY * width] = center;
			}
		}

		return outPixels;
	}
}
