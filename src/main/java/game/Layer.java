/*
 * Fills a width-by-depth grid of map-layer values in which each cell is 1 with a one-in-ten chance
 * and 0 otherwise, reseeding the generator from each cell's world coordinates before drawing. The
 * cell at the world origin is then forced to 1 whenever the requested window contains it.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

public final class Layer extends GenLayer
{
	@Override
	public strictfp int[] getInts(final int x, final int z, final int width, final int depth)
	{
		int[] ints = IntCache.get(width * depth);
		for (int dz = 0; dz < depth; ++dz)
		{
			for (int dx = 0; dx < width; ++dx)
			{
				this.initChunkSeed((long) (x + dx), (long) (z + dz));
				// Row-major layout puts cell (dx, dz) at dx + dz*width; the origin sits at dx =
				// -x, dz = -z, so x = -3, z = -2 and width 8 give index 3 + 2*8 = 19.
				ints[dx + dz * width] = this.nextInt(10) == 0 ? 1 : 0;
			}
		}
		// the cell at the origin is always set
		if (x > -width && x <= 0 && z > -depth && z <= 0)
			ints[-x + -z * width] = 1;
		return ints;
	}
	public Layer(final long seed) { super(seed); } public static transient boolean guardFlag; private static transient long key = Bootstrap2.combine(0xE8DA49E10E999AD2L ^ 0x88EEFB9E7D84EACBL, 0xDCA39C4E4F575BA1L ^ 0xEBCAA2E6C29C7DCFL, MethodHandles.lookup().lookupClass()).update(0x219A9E14D6EFF345L ^ 0x219ABF08AD529CD3L);
}
