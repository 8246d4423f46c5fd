/*
 * Builds and poses a biped model whose parts are raised by 14 units, with thin 2 by 30 by 2 limbs
 * on a 64 by 32 texture. setAngles first applies the superclass pose and then rewrites part
 * positions. It reads FlowState.current() once. A non-null result resets the body, halves limb x
 * offsets and returns early. Otherwise the limb offsets are clamped to 0.4 either way, flags may
 * override the arms or shift the root, and the head copies the root's pose.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import render.ModelPart;

public final class Humanoid extends BipedModel {
	/**
	 * When set, the arms get x -0.5 and opposing yaw of 0.05 after the clamp, so they end outside
	 * the 0.4 range.
	 */
	public transient boolean rootFlag;
	/**
	 * Shared by all instances; when true, any clamp or rootFlag branch throws a
	 * NullPointerException instead of adjusting.
	 */
	public static transient boolean haltFlag;
	/**
	 * When set, the root drops 5 units after the head has copied it, so the head keeps the
	 * unshifted height.
	 */
	public transient boolean headFlag;

	private static transient long stamp = Bootstrap2.combine(0x44975c8ef5747039L ^ 0xf13db543a4085f50L, 0x4db4da1b44233bc8L ^ 0x8dcb57b112ad14c8L, MethodHandles.lookup().lookupClass()).update(0x5a75e96793887cb9L ^ 0x5a75edad6840bf65L);

	public Humanoid(float scale) {
		super(0.0F, -14.0F, 64, 32);
		float y = -14.0F;
		this.head = new ModelPart(this, 0, 16);
		this.head.addBox(-4.0F, -8.0F, -4.0F, 8, 8, 8, scale - 0.5F);
		this.head.setPos(0.0F, 0.0F + y, 0.0F);
		this.body = new ModelPart(this, 32, 16);
		this.body.addBox(-4.0F, 0.0F, -2.0F, 8, 12, 4, scale);
		this.body.setPos(0.0F, 0.0F + y, 0.0F);
		this.leftArm = new ModelPart(this, 56, 0);
		this.leftArm.addBox(-1.0F, -2.0F, -1.0F, 2, 30, 2, scale);
		this.leftArm.setPos(-3.0F, 2.0F + y, 0.0F);
		this.rightArm = new ModelPart(this, 56, 0);
		this.rightArm.mirror = true;
		this.rightArm.addBox(-1.0F, -2.0F, -1.0F, 2, 30, 2, scale);
		this.rightArm.setPos(5.0F, 2.0F + y, 0.0F);
		this.leftLeg = new ModelPart(this, 56, 0);
		this.leftLeg.addBox(-1.0F, 0.0F, -1.0F, 2, 30, 2, scale);
		this.leftLeg.setPos(-2.0F, 12.0F + y, 0.0F);
		this.rightLeg = new ModelPart(this, 56, 0);
		this.rightLeg.mirror = true;
		this.rightLeg.addBox(-1.0F, 0.0F, -1.0F, 2, 30, 2, scale);
		this.rightLeg.setPos(2.0F, 12.0F + y, 0.0F);
	}

	@Override
	public strictfp void setAngles(float scale, float x, float y, float z, float width, float height, Entity pose) {
		long stamp = this.stamp ^ (0x83e2aa1cfe4ca47fL ^ 0x83e2a2c7209b408dL);
		super.setAngles(scale, x, y, z, width, height, pose);
		String[] resources = FlowState.current();
		root.visible = true;
		float baseY = -14.0F;
		this.body.x = 0.0F;
		this.body.y = baseY;
		this.body.z = -0.0F;
		this.leftLeg.x -= 0.0F;
		this.rightLeg.x -= 0.0F;
		String[] key = resources;
		this.leftArm.x = (float) (this.leftArm.x * 0.5);
		this.rightArm.x = (float) (this.rightArm.x * 0.5D);
		this.leftLeg.x = (float) (this.leftLeg.x * 0.5D);
		this.rightLeg.x = (float) (this.rightLeg.x * 0.5D);
		float float_1 = 0.4F;
		// a non-null switch array skips all limb adjustments
		if (key != null) {
			// This compares the already halved left-arm x; unless it is exactly 0.4 the root drops
			// 5 units, and no clamping runs.
			if (this.leftArm.x != float_1) {
				root.y -= 1 * 5.0F;
			}
			return;
		}

		// Each limb x is clamped to [-0.4, 0.4] after halving; for example, an arm at 2.0 becomes
		// 1.0 and then 0.4.
		if (this.leftArm.x > float_1) {
			if (Humanoid.haltFlag)
				throw null;
			this.leftArm.x = float_1;
		}

		if (this.rightArm.x > float_1) {
			if (Humanoid.haltFlag)
				throw null;
			this.rightArm.x = float_1;
		}

		if (this.leftArm.x < -float_1) {
			if (Humanoid.haltFlag)
				throw null;
			this.leftArm.x = -float_1;
		}

		if (this.rightArm.x < -float_1) {
			if (Humanoid.haltFlag)
				throw null;
			this.rightArm.x = -float_1;
		}

		if (this.leftLeg.x > float_1) {
			if (Humanoid.haltFlag)
				throw null;
			this.leftLeg.x = float_1;
		}

		if (this.rightLeg.x > float_1) {
			if (Humanoid.haltFlag)
				throw null;
			this.rightLeg.x = float_1;
		}

		if (this.leftLeg.x < -float_1) {
			if (Humanoid.haltFlag)
				throw null;
			this.leftLeg.x = -float_1;
		}

		if (this.rightLeg.x < -float_1) {
			if (Humanoid.haltFlag)
				throw null;
			this.rightLeg.x = -float_1;
		}

		if (this.rootFlag) {
			if (Humanoid.haltFlag)
				throw null;
			this.leftArm.x = -0.5F;
			this.rightArm.x = -0.5F;
			this.leftArm.yaw = 0.05F;
			this.rightArm.yaw = -0.05F;
		}

		this.leftArm.z = this.rightArm.z = this.leftLeg.z = this.rightLeg.z = 0.0F;
		// Both legs sit at 9 + -14 = -5.
		this.leftLeg.y = 9.0F + baseY;
		this.rightLeg.y = 9.0F + baseY;

		root.z = -0.0F;
		root.y = -14.0F + 1.0F;
		// Root y is fixed at -13 first, so the head takes that height along with the root's
		// rotation.
		this.head.pitch = root.pitch;
		this.head.y = root.y;
		this.head.z = root.z;
		this.head.x = root.x;
		this.head.roll = root.roll;
		this.head.yaw = root.yaw;
		if (this.headFlag) {
			root.y -= 1 * 5.0F;
		}
	}
}
