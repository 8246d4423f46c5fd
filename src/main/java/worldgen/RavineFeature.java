package worldgen;

import java.util.Random;
import game.World;
import game.BlockState;
import game.Blocks;
import world.BlockPos;
import world.MutableBlockPos;
import __.MathUtil;
import game.CarverBase;
import game.ChunkData;

/**
 * Carves ravines into a chunk's block data: generate decides whether a ravine starts in a source
 * chunk and picks its start, and carve walks the ravine's path, clearing blocks only where the
 * path passes the chunk being filled.
 */
public final class RavineFeature extends CarverBase
{

	@Override
	protected strictfp void generate(final World context, final int sourceChunkX, final int sourceChunkZ, final int chunkX, final int chunkZ, final ChunkData level)
	{
		// Only about 1 in 50 source chunks starts a ravine.
		if(random.nextInt(50) == 0)
		{
			// start a ravine somewhere inside the source chunk
			double x = sourceChunkX * 16 + random.nextInt(16);
			// The inner bound is 8 to 47, so y falls between 20 and 66 and leans toward the low
			// end.
			double y = random.nextInt(random.nextInt(40) + 8) + 20;
			double z = sourceChunkZ * 16 + random.nextInt(16);
			int count = 1;
			if(disabled) throw new NullPointerException();

			for(int i = 0; i < count; i++)
			{
				float azimuth = random.nextFloat() * 3.1415927F * 2.0F;// randomly rotate the cave

				float inclination = (random.nextFloat() - 0.5F) * 2.0F;// randomly tilt the cave
				inclination /= 8.0F;// reduce to slight tilt

				float scale = random.nextFloat() * 2.0F + random.nextFloat();
				scale *= 2.0F;// scale of 0-6

				// Carve builds its own Random from this seed, so the ravine's shape comes only
				// from the seed, and carving it takes no further draws from the shared generator.
				long seed = random.nextLong();

				// Passing 0 for stop makes carve choose the length, and the squish of 3.0 makes
				// the ravine three times as tall as it is wide before the random shrinking.
				carve(seed, chunkX, chunkZ, level, x, y, z, scale, azimuth, inclination, 0, 0, 3.0);
			}
		}
	}

	protected strictfp void carve(final long seed, final int chunkX, final int chunkZ, final ChunkData level, double x, double y, double z, final float scale, float azimuth, float inclination, int start, int stop, final double squish)
	{
		final Random random = new Random(seed);

		// Centre of the target chunk in world coordinates, for example chunkX 2 gives 40.
		double centreX = chunkX * 16 + 8;
		double centreZ = chunkZ * 16 + 8;
		float azimuthTracker = 0.0F;
		float inclinationTracker = 0.0F;
		if(stop <= 0)
		{
			if(disabled) throw new NullPointerException();
			// With range 8, targetLength is 112 and stop falls between 85 and 112.
			int targetLength = this.range * 16 - 16;
			stop = targetLength - random.nextInt(targetLength / 4);
		}
		boolean startedMidway = false;
		// A start of -1 begins at the halfway step, carves on every step, and returns after the
		// first section that is carved.
		if(start == -1)
		{
			if(disabled) throw new NullPointerException();
			start = stop / 2;
			startedMidway = true;
		}

		float scaleTracker = 1.0F;

		// Each height row either keeps the previous factor or, one time in three, draws a new one,
		// so runs of rows share a width; a larger weight narrows the ravine at that height.
		for(int rank = 0; rank < 256; rank++)
		{
			if(disabled) throw new NullPointerException();
			if(rank == 0 || random.nextInt(3) == 0)// 1 in 3 chance
			{
				scaleTracker = 1.0F + random.nextFloat() * random.nextFloat() * 1.0F;
			}
			this.weights[rank] = scaleTracker * scaleTracker;// actual squared scale between 1 and 4
		}

		for(; start < stop; start++)
		{
			// The radius follows a sine over the path, peaking at the midpoint: with scale 4,
			// start 50 and stop 100 it is 5.5, and the vertical radius is 16.5, before each is
			// scaled by 0.75 to 1.0.
			double horizontalRadius = 1.5D + MathUtil.sin(start * 3.1415927F / stop) * scale * 1.0F;
			double verticalRadius = horizontalRadius * squish;

			horizontalRadius *= random.nextFloat() * 0.25D + 0.75D;
			verticalRadius *= random.nextFloat() * 0.25D + 0.75D;

			float inclinationRotH = MathUtil.cos(inclination);
			float inclinationRotV = MathUtil.sin(inclination);

			// Each step moves one unit along the current direction; damping the inclination by 0.7
			// keeps the path nearly level, while the trackers add a decaying random turn.
			x += MathUtil.cos(azimuth) * inclinationRotH;
			y += inclinationRotV;
			z += MathUtil.sin(azimuth) * inclinationRotH;

			inclination = inclination * 0.7F + inclinationTracker * 0.05F;
			azimuth += azimuthTracker * 0.05F;// slight ongoing angular adjustment
			inclinationTracker *= 0.8F;
			azimuthTracker *= 0.5F;
			inclinationTracker += (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 2.0F;
			azimuthTracker += (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 4.0F;

			// Outside a midway start, one step in four moves the path without carving.
			if(startedMidway || random.nextInt(4) != 0)
			{
				double deltaX = x - centreX;
				double deltaZ = z - centreZ;
				double deltaI = stop - start;
				double maxDistance = scale + 2.0F + 16.0F;

				// Ends the whole ravine once its squared horizontal distance from the centre, less
				// the squared number of steps left, exceeds the squared limit.
				if(deltaX * deltaX + deltaZ * deltaZ - deltaI * deltaI > maxDistance * maxDistance)
				{
					return;
				}

				// Skips sections lying wholly outside the 16-block margin around the chunk.
				if(x < centreX - 16.0D - horizontalRadius * 2.0D)
				{
					continue;
				}

				if(z < centreZ - 16.0D - horizontalRadius * 2.0D)
				{
					continue;
				}

				if(x > centreX + 16.0D + horizontalRadius * 2.0D)
				{
					continue;
				}

				if(z > centreZ + 16.0D + horizontalRadius * 2.0D)
				{
					continue;
				}

				// Bounds become chunk-local with one block of padding, then are clamped so that x
				// and z fall in 0 to 16 (upper bound exclusive) and y in 1 to 248.
				int x0 = MathUtil.floor(x - horizontalRadius) - chunkX * 16 - 1;
				int x1 = MathUtil.floor(x + horizontalRadius) - chunkX * 16 + 1;

				int y0 = MathUtil.floor(y - verticalRadius) - 1;
				int y1 = MathUtil.floor(y + verticalRadius) + 1;

				int z0 = MathUtil.floor(z - horizontalRadius) - chunkZ * 16 - 1;
				int z1 = MathUtil.floor(z + horizontalRadius) - chunkZ * 16 + 1;

				if(x0 < 0)
				{
					x0 = 0;
				}

				if(x1 > 16)
				{
					x1 = 16;
				}

				if(y0 < 1)
				{
					y0 = 1;
				}

				if(y1 > 248)
				{
					y1 = 248;
				}

				if(z0 < 0)
				{
					z0 = 0;
				}

				if(z1 > 16)
				{
					z1 = 16;
				}

				boolean water = false;

				// look for water around the section; inner columns are only checked at their top and bottom
				for(int blockX = x0; !water && blockX < x1; blockX++)
				{
					for(int blockZ = z0; !water && blockZ < z1; blockZ++)
					{
						// Any water found on this shell cancels carving for the step, so the
						// ravine does not open into water.
						for(int blockY = y1 + 1; !water && blockY >= y0 - 1; blockY--)
						{
							if(blockY < 256)
							{
								BlockState state = level.getBlockState(blockX, blockY, blockZ);

								if(state.getBlock() == Blocks.FLOWING_WATER || state.getBlock() == Blocks.WATER)
								{
									water = true;
								}

								if(blockY != y0 - 1 && blockX != x0 && blockX != x1 - 1 && blockZ != z0 && blockZ != z1 - 1)
								{
									blockY = y0;
								}
							}
						}
					}
				}

				if(!water)
				{
					MutableBlockPos cursor = new MutableBlockPos();

					for(int blockX = x0; blockX < x1; blockX++)
					{
						double dx = (blockX + chunkX * 16 + 0.5D - x) / horizontalRadius;

						for(int blockZ = z0; blockZ < z1; blockZ++)
						{
							double dz = (blockZ + chunkZ * 16 + 0.5D - z) / horizontalRadius;
							boolean grass = false;

							// dx and dz are offsets scaled by the radius, so only columns inside
							// the unit circle are carved.
							if(dx * dx + dz * dz < 1.0D)
							{
								for(int blockY = y1; blockY > y0; blockY--)
								{
									double dy = (blockY - 1 + 0.5D - y) / verticalRadius;

									// The height term is divided by 6, and the weight scales the
									// width: with weight 4, dx 0.5 and dz 0 the sum reaches 1.0
									// and the block stays.
									if((dx * dx + dz * dz) * weights[blockY - 1] + dy * dy / 6.0D < 1.0D)
									{
										BlockState state = level.getBlockState(blockX, blockY, blockZ);

										// Scanning runs downward, so once grass is found the flag
										// stays set for the rest of the column.
										if(state.getBlock() == Blocks.GRASS)
										{
											grass = true;
										}

										if(state.getBlock() == Blocks.STONE || state.getBlock() == Blocks.DIRT || state.getBlock() == Blocks.GRASS)
										{
											// Rows below 10 are filled with lava instead of air.
											if(blockY - 1 < 10)
											{
												level.setBlockState(blockX, blockY, blockZ, Blocks.LAVA.getState());
											}
											else
											{
												level.setBlockState(blockX, blockY, blockZ, Blocks.AIR.getState());

												// restore the surface block on dirt that was under grass
												if(grass && level.getBlockState(blockX, blockY - 1, blockZ).getBlock() == Blocks.DIRT)
												{
													cursor.set(blockX + chunkX * 16, 0, blockZ + chunkZ * 16);
													// The top block comes from the biome at the column's
													// world x and z.
													level.setBlockState(blockX, blockY - 1, blockZ, this.world.getBiome(cursor).topBlock);
												}
											}
										}
									}
								}
							}
						}
					}

					if(startedMidway)
					{
						return;
					}
				}
			}
		}
	}

	// squared width factor per height
	private transient float[] weights = new float[1024];
	/**
	 * Static and public, so one setting applies to every instance; it is checked in both generate
	 * and carve.
	 */
	public static boolean disabled = false;
}
