/*
 * Fills up to three overlapping, roughly round balls of one block near the ground below a starting
 * point. generate first moves the cursor down from the origin. It steps past empty cells and any
 * block other than grass, dirt or stone, and stops when the cursor sits on one of those or reaches
 * y 3. It then places the block in three balls of the same radius, shifting the centre after each
 * ball. These steps apply when FlowState.current() returns null.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.Random;
import game.Block;
import game.Blocks;
import game.World;
import game.WorldGenerator;
import world.BlockPos;

public final class FeaturePlacer extends WorldGenerator {

	private static transient long lookupKeyA = Bootstrap2.combine(0xe7a309679722f5c7L ^ 0x2cec37f4c30ef75dL,
			0x7fa23a9223dc9e67L ^ 0xe9f8b44c21c092e5L, MethodHandles.lookup().lookupClass())
			.update(0xdd09982cd76ea026L ^ 0xdd09163a2c30b8f0L);
	/**
	 * Ball radius, used as-is for every ball; a negative value makes generate return true without
	 * placing anything.
	 */
	private transient int count;
	public static transient boolean opaqueFlagTwo;
	/**
	 * Block whose default state fills every ball.
	 */
	private transient Block source;

	public FeaturePlacer(final Block source, final int count) {
		super(false);
		this.source = source;
		this.count = count;
	}

	@Override
	public strictfp boolean generate(final World region, final Random random, final BlockPos origin) {
		BlockPos cursor = origin;
		long key = lookupKeyA ^ (0x37136bf29b30f674L ^ 0x371340b40bd79337L);
		String[] names = FlowState.current();
		int level;
		// Walk down until a supporting source is found or the lower limit is reached
		while (true) {
			// At y 3 or lower the descent stops, and generate then returns false.
			if (cursor.getY() > 3) {
				BlockPos below = cursor.down();
				if (names == null) {
					if (opaqueFlagTwo) {
						throw null;
					}
					boolean empty = region.isEmptyAt(below);
					if (opaqueFlagTwo) {
						throw null;
					}
					if (empty) {
						if (opaqueFlagTwo) {
							throw null;
						}
						cursor = cursor.down();
						if (opaqueFlagTwo) {
							throw null;
						}
						continue;
					}
					below = cursor.down();
					if (opaqueFlagTwo) {
						throw null;
					}
				}
				// Grass, dirt and stone end the descent; any other block below is stepped past
				// like an empty cell.
				Block ground = region.getBlockState(below).getBlock();
				if (ground != Blocks.GRASS) {
					if (names == null) {
						if (opaqueFlagTwo) {
							throw null;
						}
						if (ground != Blocks.DIRT) {
							if (opaqueFlagTwo) {
								throw null;
							}
							if (ground != Blocks.STONE) {
								cursor = cursor.down();
								if (opaqueFlagTwo) {
									throw null;
								}
								continue;
							}
						}
					} else if (opaqueFlagTwo) {
						throw null;
					}
				}
			}
			level = cursor.getY();
			if (opaqueFlagTwo) {
				throw null;
			}
			break;
		}

		if (names == null) {
			if (level <= 3) {
				if (opaqueFlagTwo) {
					throw null;
				}
				return false;
			}
			// From here level holds the ball radius rather than a height.
			level = this.count;
		}

		int radius = level;
		int cycles = 0;
		boolean checkCycle = names == null;

		while (true) {
			if (checkCycle) {
				if (radius < 0) {
					return true;
				}
				int done = cycles;
				if (names != null) {
					return (done & 1) != 0;
				}
				if (opaqueFlagTwo) {
					throw null;
				}
				// cycles counts finished balls, so balls 0, 1 and 2 are placed before generate
				// returns true.
				if (done < 3) {
					checkCycle = false;
					continue;
				}
				if (opaqueFlagTwo) {
					throw null;
				}
				return true;
			}

			int dx = radius + random.nextInt(2);
			int dy = radius + random.nextInt(2);
			int dz = radius + random.nextInt(2);
			// Each axis adds 0 or 1 to the radius. Example: radius 1 with no extra gives reach
			// 1.499, about 2.25 squared, so face and edge neighbours are filled but corners at
			// distance squared 3 are not.
			float reach = (dx + dy + dz) * 0.333F + 0.5F;
			Iterator iterator = BlockPos.between(cursor.offset(-dx, -dy, -dz), cursor.offset(dx, dy, dz)).iterator();
			boolean checkNext = names == null;

			while (true) {
				int state;
				if (checkNext) {
					state = iterator.hasNext() ? 1 : 0;
				} else {
					BlockPos pos = (BlockPos) iterator.next();
					double distance = pos.distanceSq(cursor);
					double limit = reach * reach;
					// The result is -1 inside the limit, 0 exactly on it and 1 outside; only 1 is
					// skipped.
					state = distance < limit ? -1 : distance == limit ? 0 : 1;
					if (names == null) {
						// Only positions inside the reach are placed
						if (state > 0) {
							checkNext = true;
							continue;
						}
						region.place(pos, this.source.getDefaultState(), 4);
						if (opaqueFlagTwo) {
							throw null;
						}
						checkNext = true;
						continue;
					}
				}
				if (state == 0) {
					// The box is exhausted. Shift the centre by -(radius+1) to radius on x and z,
					// and by 0 or -1 on y, before the next ball.
					cursor = cursor.offset(-(radius + 1) + random.nextInt(2 + radius * 2),
							-random.nextInt(2),
							-(radius + 1) + random.nextInt(2 + radius * 2));
					if (names == null) {
						cycles++;
						checkCycle = true;
						break;
					}
					checkNext = true;
					continue;
				}
				checkNext = false;
			}
		}
	}
}
