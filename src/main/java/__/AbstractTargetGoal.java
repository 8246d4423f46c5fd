/*
 * Base goal for mobs that pick and keep an attack target. canUse first asks the static isBlocked
 * whether the target may be attacked at all, then whether its block is reachable. When nearbyOnly
 * is set, it also checks a path, caching the result in targetSearchStatus and redoing the search
 * once targetSearchDelay runs out. canContinue drops the target when it is dead, beyond follow
 * range, unseen too long, or an invulnerable player. reset clears the cached search and sight
 * counters, and stop clears the owner's target.
 */
package __;

import org.apache.commons.lang3.StringUtils;
import game.LivingEntity;
import game.Player;
import game.Attributes;
import game.Attribute;
import world.BlockPos;
import game.Goal;
import game.Path;
import worldgen.Creature;
import game.Ownable;

public abstract class AbstractTargetGoal extends Goal {

	/**
	 * Counts consecutive canContinue calls in which the target was not seen; cleared on sight and
	 * by reset.
	 */
	private int unseenTicks;
	protected boolean shouldCheckSight;
	protected Mob taskOwner;
	// 0 = not checked yet, 1 = reachable, 2 = unreachable
	private int targetSearchStatus;
	private boolean nearbyOnly;
	/**
	 * Calls left before the cached path result in targetSearchStatus is discarded; set by
	 * isReachable.
	 */
	private int targetSearchDelay;

	@Override
	public void stop() {
		this.taskOwner.setTarget(null);
	}

	public AbstractTargetGoal(final Mob taskOwner, final boolean needSight) {
		this(taskOwner, needSight, false);
	}

	public AbstractTargetGoal(final Mob taskOwner, final boolean needSight, final boolean nearbyOnly) {
		this.taskOwner = taskOwner;
		this.shouldCheckSight = needSight;
		this.nearbyOnly = nearbyOnly;
	}

	/**
	 * Returns true when the target is an acceptable victim, false when it must be skipped.
	 */
	public static boolean isBlocked(final Mob taskOwner, final LivingEntity target,
			final boolean allowInvulnerable, final boolean checkSight) {
		if (target == null || target == taskOwner || !target.isAlive()
				|| !taskOwner.canAttack(target.getClass())) {
			return false;
		}
		final BlockPos ownerPos = taskOwner.getPosition();
		final BlockPos targetPos = target.getPosition();
		if (ownerPos != null && targetPos == ownerPos) {
			return false;
		}
		// A mob with a non-empty owner name never targets its owner or anything sharing that owner
		// name; the invulnerable-player rule is applied only to mobs without one.
		if (taskOwner instanceof Ownable && StringUtils.isNotEmpty(((Ownable) taskOwner).getOwnerName())) {
			if (target instanceof Ownable
					&& ((Ownable) taskOwner).getOwnerName().equals(((Ownable) target).getOwnerName())) {
				return false;
			}
			if (target == ((Ownable) taskOwner).getOwner()) {
				return false;
			}
		} else if (target instanceof Player && !allowInvulnerable && ((Player) target).abilities.invulnerable) {
			return false;
		}
		// When sight is not required, passing the earlier checks is enough.
		return !checkSight || taskOwner.getSensing().canSee(target);
	}

	protected boolean canUse(final LivingEntity target, final boolean allowInvulnerable) {
		if (!isBlocked(this.taskOwner, target, allowInvulnerable, this.shouldCheckSight)) {
			return false;
		} else if (!this.taskOwner.isReachable(new BlockPos(target))) {
			return false;
		} else {
			if (this.nearbyOnly) {
				// Decremented on every call, so a cached result lasts 10 to 14 calls before the
				// path is searched again.
				if (--this.targetSearchDelay <= 0) {
					this.targetSearchStatus = 0;
				}

				if (this.targetSearchStatus == 0) {
					this.targetSearchStatus = this.isReachable(target) ? 1 : 2;
				}

				if (this.targetSearchStatus == 2) {
					return false;
				}
			}

			return true;
		}
	}

	protected double getRange() {
		final Attribute followRange = taskOwner.getAttribute(Attributes.FOLLOW_RANGE);
		// Falls back to 16 blocks when the mob has no follow-range attribute.
		return (followRange == null) ? 16.0D : followRange.getBaseValue();
	}

	@Override
	public void reset() {
		this.targetSearchStatus = 0;
		this.targetSearchDelay = 0;
		this.unseenTicks = 0;
	}

	/**
	 * Returns whether an in-progress task should continue executing
	 */
	@Override
	public boolean canContinue() {
		final LivingEntity target = this.taskOwner.getTarget();
		if (target == null) {
			return false;
		} else if (!target.isAlive()) {
			return false;
		} else {
			final BlockPos navigatorPos = this.taskOwner.getPosition();
			final BlockPos targetPos = target.getPosition();
			if (navigatorPos != null && targetPos == navigatorPos) {
				return false;
			} else {
				final double followRange = this.getRange();

				// Compares squared values to avoid a square root; a range of 16 allows a squared
				// distance up to 256.
				if (taskOwner.distanceSq(target) > followRange * followRange) {
					return false;
				} else {
					if (this.shouldCheckSight) {
						if (this.taskOwner.getSensing().canSee(target)) {
							this.unseenTicks = 0;
						} else if (++this.unseenTicks > 60) {
							return false;
						}
					}

					return !(target instanceof Player) || !((Player) target).abilities.invulnerable;
				}
			}
		}
	}

	/**
	 * Returns whether a path to the target ends within 1.5 blocks of it horizontally.
	 * Also schedules the next check in 10 to 14 calls.
	 */
	private boolean isReachable(final LivingEntity target) {
		this.targetSearchDelay = 10 + this.taskOwner.getRandom().nextInt(5);
		final Path path = this.taskOwner.getPathfinder().findPath(target);
		if (path == null) {
			return false;
		} else {
			final PathNode finalPathPoint = path.getFinalPoint();
			if (finalPathPoint == null) {
				return false;
			} else {
				final int dx = finalPathPoint.x - MathUtil.floor(target.x);
				final int dz = finalPathPoint.z - MathUtil.floor(target.z);
				// 2.25 is 1.5 squared: an end offset of dx=1, dz=1 gives 2 and counts as
				// reachable, dx=2, dz=0 gives 4 and does not.
				return dx * dx + dz * dz <= 2.25D;
			}
		}
	}

}
