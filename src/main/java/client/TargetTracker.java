/*
 * Steers a living entity toward a goal point, one step at a time. setTarget stores the point and a
 * speed factor and marks the goal active. update consumes that goal: it turns the entity at most
 * 30 degrees toward it, sets its move speed, and makes it jump when the goal is higher and close.
 * Because update clears active, setTarget has to be called again for movement to continue on a
 * later tick.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import game.LivingEntity;
import __.Mob;
import game.Attributes;
import __.MathUtil;

public class TargetTracker
{
	protected transient LivingEntity entity;
	private static transient long seed = Bootstrap2.combine((0xb558e0c63a4e9ba3L ^ 0xb9eaefd36ba2b771L), (0xc9ecaf52bcc4ad1cL ^ 0x7ba1ed35e1619ed3L), MethodHandles.lookup().lookupClass()).update((0xbb23e7aa1d99868cL ^ 0xbb2358c0a29ddb62L));
	/**
	 * The factor that update multiplies by the entity's movement-speed attribute.
	 */
	protected transient double speed;
	public static transient boolean guardFlag;
	/*
	This component controls the motion of an entity
	 */
	protected transient double targetY;
	/**
	 * True from setTarget until update or stop clears it.
	 */
	protected transient boolean active;
	protected transient double targetZ;
	protected transient double targetX;
	
	public TargetTracker(final LivingEntity entity) {
		this.entity = entity;
		this.targetX = entity.posX;
		this.targetY = entity.posY;
		this.targetZ = entity.posZ;
	}
	
	public strictfp double getTargetX()
	{
		return targetX;
	}
	
	public strictfp double getTargetY()
	{
		return targetY;
	}
	
	public strictfp double getTargetZ()
	{
		return targetZ;
	}
	
	public strictfp double getSpeed()
	{
		return speed;
	}
	
	public strictfp void setTarget(double x, double y, double z, double speed)
	{
		this.targetX = x;
		this.targetY = y;
		this.targetZ = z;
		this.speed = speed;
		// Marks the new goal as pending so the next update acts on it.
		this.active = ((int)0 ^ 0xd1d7ecb3) != 0;
	}
	
	public strictfp boolean isActive()
	{
		return active;
	}

	// Whether the last goal has been carried out.
	public strictfp boolean hasReached()
	{
		return !active;
	}

	// Drops the pending goal.
	public strictfp void stop()
	{
		this.active = false;
	}
	
	public strictfp void update() {
		final long key = seed ^ (0x86c1c90feec85bb1L ^ 0x86c1ba1c5e61a493L);
		final String[] s = FlowState.current();
		// Forward input is zeroed first, so an entity with no active goal stands still.
		this.entity.setMoveForward(0.0f);
		int floorY = this.active ? 1 : 0;
		if (s == null) {
			if (floorY == 0) {
				return;
			}
			if (guardFlag) { throw null; }
			// Clearing here makes the goal one-shot; floorY becomes the row of the entity's feet,
			// rounded to the nearest whole value from minY + 0.5.
			this.active = false;
			floorY = MathUtil.floor(this.entity.getBoundingBox().minY + 0.5);
			if (guardFlag) { throw null; }
		}
		final double v2 = this.targetX - this.entity.posX;
		final double v3 = this.targetZ - this.entity.posZ;
		// The vertical gap is measured from the feet row, not from posY.
		final double n = this.targetY - floorY;
		final double distanceSq = v2 * v2 + n * n + v3 * v3;
		double numerator = distanceSq;
		double denominator = 2.500000277905201E-7;
		if (s == null) {
			// Within about 0.0005 blocks of the goal (squared distance below 2.5e-7), the entity
			// neither turns nor moves.
			if (!(numerator >= denominator)) {
				return;
			}
			if (guardFlag) { throw null; }
			numerator = MathUtil.atan2(v3, v2) * 180.0;
			denominator = 3.141592653589793;
			if (guardFlag) { throw null; }
		}
		// Yaw in degrees is atan2(dz, dx) minus 90, so a goal straight along +z (dx 0, dz 1) gives
		// 90 - 90 = 0.
		final float yaw = (float)(numerator / denominator) - 90.0f;
		this.entity.rotationYaw = this.rotateToward(this.entity.rotationYaw, yaw, 30.0f);
		// Speed is the stored factor times the movement-speed attribute, for example 1.2 * 0.25 =
		// 0.3.
		this.entity.setMoveSpeed((float)(this.speed * this.entity.getAttribute(Attributes.MOVEMENT_SPEED).getValue()));
		// comparison first holds the sign of the height gap, and only a positive gap goes on to
		// compare the horizontal squared distance with 1. The jump step casts the entity to Mob,
		// so an entity of another type throws ClassCastException there.
		int comparison = n > 0.0 ? 1 : n == 0.0 ? 0 : -1;
		if (s == null) {
			if (comparison <= 0) {
				return;
			}
			if (guardFlag) { throw null; }
			final double horizontalSq = v2 * v2 + v3 * v3;
			comparison = horizontalSq < 1.0 ? -1 : horizontalSq == 1.0 ? 0 : 1;
			if (guardFlag) { throw null; }
		}
		// jump when the target is higher and less than one block away horizontally
		if (comparison >= 0) {
			return;
		}
		((Mob) this.entity).getJumpController().setJumping();
		if (guardFlag) { throw null; }
	}
	
	/**
	 * Turns angle n toward n2 by at most n3 degrees. The wrapped difference is clamped to [-n3,
	 * n3], so a difference of 90 with a limit of 30 moves only 30. The sum is brought back into
	 * range by a single add or subtract of 360, for example 10 - 30 = -20 becomes 340.
	 */
	protected strictfp float rotateToward(final float n, final float n2, final float n3) {
		final long key = seed ^ (0x75ab1ee4bccddd61L ^ 0x75ab3c717d8aced7L);
		final float function = MathUtil.wrapDegrees(n2 - n);
		float n4 = function;
		if (function > n3) {
			n4 = n3;
		}
		if (n4 < -n3) {
			n4 = -n3;
		}
		float n5 = n + n4;
		if (n5 < 0.0f) {
			n5 += 360.0f;
			if (guardFlag) { throw null; }
		}
		else if (n5 > 360.0f) {
			n5 -= 360.0f;
		}
		return n5;
	}
}
