/*
 * Scatters copies of the delegate block's default state around a given origin. Each of 64 attempts
 * picks a nearby position and places the block only if that spot is air, meets the height rule and
 * is accepted by the delegate's canPlaceAt. The result is true whether or not any block was
 * placed.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import world.BlockPos;

public final class ScatteredBlockGenerator extends WorldGenerator
{
	private transient Block delegate;
	
	private static transient long    seed = Bootstrap2.combine(0x62c0790693189cffL ^ 0x801df529dab5ba17L, 0xe076b052ff2628ffL ^ 0x3509a7baf52d76b3L, MethodHandles.lookup().lookupClass()).update(0x21d8aef731cb429eL ^ 0x21d8293771a59808L);
	public static transient boolean  skipCheck;
	
	
	public ScatteredBlockGenerator(final Block delegate)
	{
		this.delegate = delegate;
	}
	
	@Override public strictfp boolean generate(final World world, final Random random, final BlockPos origin)
	{
		// Tries 64 random spots around the origin
		for (int i = 0; i < 64; i++)
		{
			// Each offset is the difference of two draws. For x and z it lies in -7..7, and for y
			// in -3..3, with values near zero most likely. For example, draws of 5 and 2 give +3.
			BlockPos target = origin.add(random.nextInt(8) - random.nextInt(8), random.nextInt(4) - random.nextInt(4), random.nextInt(8) - random.nextInt(8));
			// The height limit applies only when the provider has no sky. In that case the target
			// must be below y 255.
			if (world.isAirBlock(target) && (!world.provider.hasNoSky() || target.getY() < 255) && delegate.canPlaceAt(world, target, delegate.getDefaultState()))
				world.setBlockState(target, delegate.getDefaultState(), 2);
		}
		return true;
	}
}
