/*
 * Fills a disc of one block type at the first non-empty spot below a start position. generate
 * steps down through empty blocks while above height 2, then, if the block reached is water,
 * replaces air, water and lava in a three-block-high disc of random radius around it. It returns
 * false when that block is not water and true after the fill. The block type comes from
 * Blocks.DEFAULT_BLOCK and the radius bound from the constructor; the loops follow this path only
 * when FlowState.current() returns null.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.World;
import game.Material;
import game.WorldGenerator;
import game.Block;
import game.Blocks;
import world.BlockPos;

public final class RandomPlacementGoal extends WorldGenerator
{
	/**
	 * Bound for the disc: the chosen range lies in [2, radius - 1], and radius must be at least 3
	 * or nextInt throws.
	 */
	private transient int radius;
	/**
	 * Block whose default state is written into each replaced position.
	 */
	private transient Block material;
	
	public static transient boolean tamperFlag;
	
	private static transient long cipherKey;
	static
	{
		RandomPlacementGoal.cipherKey = Bootstrap2.combine(0x43669BA803889CECL ^ 0xB442A6D6FFD91187L, 0xABCBECF63D443B59L ^ 0x6EE997BF26D3FAABL, MethodHandles.lookup().lookupClass())
			.update(0x8CAD40903DF1E179L ^ 0x8CADFD7A60F9A1D5L);
	}

	public RandomPlacementGoal(final int n)
    {
    	this.material = Blocks.DEFAULT_BLOCK;
    	this.radius = n;
    }

	@Override
	public boolean generate(final World world, final Random rnd, BlockPos pos)
	{
		final long localKey = RandomPlacementGoal.cipherKey ^ (0xC93DAE8EC5FCB797L ^ 0xC93DE4184B7C9A59L);
		String[] guard = FlowState.current();
		boolean scan = guard == null;
		// walks down through empty blocks, then fills a disc around the block reached
		while (true)
		{
			BlockPos next;
			step:
			{
				if (scan)
				{
					int base;
					int extra;
					size:
					{
						ground:
						{
							// A non-empty block ends the descent and goes straight to the water
							// check.
							if (!world.isEmptyBlock(pos)) break ground;
							next = pos;
							if (guard != null) break step;
							if (tamperFlag) throw null;
							base = next.getY();
							extra = 2;
							if (guard != null) break size;
							// Still above height 2: clearing scan sends control to pos.below() and
							// the next iteration.
							if (base > extra)
							{
								scan = false;
								continue;
							}
							if (tamperFlag) throw null;
						}
						// Reached for a non-empty block or an empty one at height 2 or below;
						// anything but water ends generation with false.
						if (world.getBlockState(pos).getMaterial() != Material.WATER) return false;
						// range = nextInt(radius - 2) + 2, so with radius 5 it is 2, 3 or 4.
						base = rnd.nextInt(this.radius - 2);
						extra = 2;
					}
					final int range = base + extra;
					final int height = 1;
					int x = pos.getX() - range;
					boolean checkX = guard == null;
					while (true)
					{
						int zStart;
						if (checkX)
						{
							if (x <= pos.getX() + range)
							{
								checkX = false;
								continue;
							}
							zStart = 1;
							// Once x passes the far edge, the whole disc is done.
							if (guard == null) return true;
						}
						else
						{
							zStart = pos.getZ() - range;
							if (tamperFlag) throw null;
						}
						int z = zStart;
						boolean checkZ = guard == null;
						while (true)
						{
							if (checkZ)
							{
								if (z > pos.getZ() + range)
								{
									x++;
									checkX = true;
									break;
								}
								checkZ = false;
								continue;
							}
							final int dx = x - pos.getX();
							final int dz = z - pos.getZ();
							int lower = dx * dx + dz * dz;
							int bound = range * range;
							column:
							{
								if (guard == null)
								{
									// Keeps only columns inside the circle: for range 3, offset
									// (2,2) gives 8 ≤ 9 and is filled, while (3,1) gives 10 and is
									// skipped.
									if (lower > bound) break column;
									lower = pos.getY();
									bound = height;
									if (tamperFlag) throw null;
								}
								// Each kept column covers y from one below to one above the
								// reached block.
								int y = lower - bound;
								boolean checkY = guard == null;
								while (true)
								{
									if (checkY)
									{
										if (y > pos.getY() + height) break;
										checkY = false;
									}
									else
									{
										final BlockPos target = new BlockPos(x, y, z);
										final Material found = world.getBlockState(target).getMaterial();
										Material current = found;
										Material expected = Material.AIR;
										replace:
										{
											matched:
											{
												if (guard == null)
												{
													if (current == expected) break matched;
													current = found;
													expected = Material.WATER;
													if (tamperFlag) throw null;
												}
												lava:
												{
													if (guard != null) break lava;
													if (current == expected) break matched;
													if (tamperFlag) throw null;
													current = found;
													expected = Material.LAVA;
													if (tamperFlag) throw null;
												}
												// Only air, water and lava are overwritten, so solid
												// blocks stay.
												if (current != expected) break replace;
											}
											world.setBlock(target, this.material.defaultState(), 2);
											if (tamperFlag) throw null;
										}
										y++;
										checkY = true;
									}
								}
							}
							z++;
							checkZ = true;
						}
					}
				}
				// Steps one block down and repeats with scan set again.
				next = pos.below();
				if (tamperFlag) throw null;
			}
			pos = next;
			scan = true;
		}
	}
}
