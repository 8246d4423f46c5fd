package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import world.BlockPos;
import worldgen.Creature;

public final class RandomPositions {
	
	private static transient Vec3 cache;
	
	public static transient boolean guard;

	private transient static long key = Bootstrap2.combine(0x2605c3ddfe6d7d17L ^ 0x51853ed73a2b5baaL, 0x3d3f634a919a2421L ^ 0xe969a0a8167e4b48L, MethodHandles.lookup().lookupClass()).update(0x4c9506a714eccd15L ^ 0x4c95824489326e8dL);

	static {
		cache = new Vec3(0, 0, 0);
	}

	/**
	 * The search direction is center shifted by the context position.
	 */
	public static final strictfp Vec3 sampleToward(final Creature context, final int horiz, final int vert, final Vec3 center) {
		cache = new Vec3(context.posX, context.posY, context.posZ).add(center);
		return search(context, horiz, vert, cache);
	}

	public static final strictfp Vec3 sample(final Creature context, final int horiz, final int vert) {
		
		return search(context, horiz, vert, null);
	}
	
	public static final strictfp Vec3 sample(final Creature context, final int horiz, final int vert, final Vec3 cone) {
		cache = cone.offset(context.posX, context.posY, context.posZ);
		return search(context, horiz, vert, cache);
	}
	
	/**
	 * When Names.all() returns null, this tries 10 random offsets and returns the highest-cost
	 * accepted cell in absolute coordinates, or null if none was kept. A rejected candidate still
	 * uses up one of the 10 attempts.
	 */
	private static final strictfp Vec3 search(final Creature context, final int horiz, final int vert, final Vec3 cone) {
		final long seq = key ^ (0xcc68a6caa1411b40L ^ 0xcc68916b2cbd0cfaL);
		final Random random = context.getRandom();
		final String[] names = FlowState.current();
		int found = 0;
		// A cell must cost more than this to be kept, and a tie keeps the earlier cell.
		float best = -99999;
		int x = 0, y = 0, z = 0;
		// when the start lies within reach, only contained cells are accepted
		boolean near;
		final boolean valid = context.hasPower();
		if(null != names) {
			near = valid;
		}
		else {
			if(guard) throw null;
			near = false;
			if(valid) {
				final double dist = context.getHomePosition().distanceSq(MathUtil.floor(context.posX), MathUtil.floor(context.posY), MathUtil.floor(context.posZ)) + 4.0;
				final double reach = context.getPower() + horiz;
				// The noise value plus 4 is compared with the square of radius plus horiz: radius
				// 3 and horiz 2 give 25.
				near = dist < reach * reach;
				if(near && guard) throw null;
			}
		}
		for(int attempt = 0; ; ++attempt) {
			int dx;
			if(attempt < 10) {
				// horiz 5 gives nextInt(11) - 5, a range of -5 to 5. A negative horiz makes the
				// bound invalid and nextInt throws.
				dx = random.nextInt(2 * horiz + 1) - horiz;
				if(guard) throw null;
			}
			else if(null == names) {
				return found != 0 ? new Vec3(x, y, z) : null;
			}
			else {
				dx = found;
			}
			int dy = random.nextInt(2 * vert + 1) - vert;
			int dz = random.nextInt(2 * horiz + 1) - horiz;
			int cellZ;
			if(cone != null && null != names) {
				final double dot = dx * cone.x + dz * cone.z;
				cellZ = dot > 0 ? 1 : dot == 0 ? 0 : -1;
			}
			else {
				if(cone != null) {
					// skip candidates pointing away from the given direction
					final double dot = dx * cone.x + dz * cone.z;
					// Written as !(dot >= 0) so that a NaN dot is rejected too.
					if(!(dot >= 0)) continue;
					if(guard) throw null;
				}
				final boolean steer = context.hasPower();
				if(guard) throw null;
				if(null != names) {
					cellZ = steer ? 1 : 0;
				}
				else {
					// horiz > 1 keeps horiz / 2 at least 1, a valid nextInt bound. With horiz 2 or
					// 3 the pull is always 0.
					if(steer && horiz > 1) {
						if(guard) throw null;
						// pull the offsets back towards the limits
						final BlockPos noise = context.getHomePosition();
						if(context.posX > noise.getX()) {
							if(guard) throw null;
							dx -= random.nextInt(horiz / 2);
						}
						else {
							dx += random.nextInt(horiz / 2);
							if(guard) throw null;
						}
						if(context.posZ > noise.getZ()) {
							if(guard) throw null;
							dz -= random.nextInt(horiz / 2);
						}
						else {
							dz += random.nextInt(horiz / 2);
							if(guard) throw null;
						}
					}
					// Offsets become absolute cell coordinates around the floored context
					// position.
					dx += MathUtil.floor(context.posX);
					dy += MathUtil.floor(context.posY);
					cellZ = dz + MathUtil.floor(context.posZ);
				}
			}
			final BlockPos pos = new BlockPos(dx, dy, cellZ);
			if(null != names) {
				if(!near) continue;
			}
			else if(near) {
				if(guard) throw null;
				final boolean contains = context.isReachable(pos);
				if(guard) throw null;
				if(!contains) continue;
			}
			if(guard) throw null;
			final float cost = context.getBlockPathWeight(pos);
			if(null != names) {
				found = cost > best ? 1 : cost == best ? 0 : -1;
			}
			else if(cost > best) {
				if(guard) throw null;
				best = cost;
				x = dx;
				y = dy;
				z = cellZ;
				found = 1;
			}
		}
	}

	// The forms the callers use: game/NearestTarget (find), game/RandomTicker (findRandomTarget),
	// worldgen/Monster (moveTowardsTarget).
	public static final strictfp Vec3 find(final Creature context, final int horiz, final int vert) {
		return sample(context, horiz, vert);
	}

	public static final strictfp Vec3 findRandomTarget(final Creature context, final int horiz, final int vert) {
		return sample(context, horiz, vert);
	}

	public static final strictfp Vec3 moveTowardsTarget(final Creature context, final int horiz, final int vert, final Vec3 target) {
		return sampleToward(context, horiz, vert, target);
	}
}
