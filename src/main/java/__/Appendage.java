/*
 * Builds a 64x128-textured model with one small box on the snout and a chain of four boxes hanging
 * from the head, each one added as a child of the one before. setRotationAngles runs the parent
 * animation first, then replaces the snout's rotation with a slow sway whose rate depends on the
 * entity id. When visible is set, it holds the snout in a fixed tilted and shifted pose instead.
 */
package __;

import render.ModelPart;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

/**
 * Model whose parts hang off the snout and head; each nested part tilts twice as far as its parent.
 */
final public class Appendage extends  VariantMobModel {

	private static long lookupKey = Bootstrap2.combine(0x8c5d2ae846c85463L ^ 0x246bdb0fca278cbdL, 0x3b72f0ded432bf80L ^ 0xad5a9d5613aa03e3L, MethodHandles.lookup().lookupClass()).update(0x928e9e7a9674bef8L ^ 0x928e3eb551824214L);
	private ModelPart base = new ModelPart(this).setTextureSize(64, 128);
	private ModelPart mid;
	public boolean visible;

	public Appendage(float offset) {
		super(offset, 0, 64, 128);
		this.base.setPos(0.0F, 24.0F - 26.0F, 0.0F);
		this.base.texOffset(0, 0).addBox(0.0F, 3.0F, -6.75F, 1, 1, 1, -0.25F);
		this.snout.addChild(this.base);
		this.mid = new ModelPart(this).setTextureSize(64, 128);
		this.mid.setPos(-5.0F, 13.96875F - 24.0F, -5.0F);
		this.mid.texOffset(0, 64).addBox(0.0F, 0.0F, 0.0F, 10, 2, 10);
		this.head.addChild(this.mid);
		ModelPart tip = new ModelPart(this).setTextureSize(64, 128);
		tip.setPos(1.75F, -4.0F, 2.0F);
		tip.texOffset(0, 76).addBox(0.0F, 0.0F, 0.0F, 7, 4, 7);
		// These are about -3 degrees and 1.5 degrees, in radians.
		tip.rotationX = -0.05235988F;
		tip.rotationY = 0.02617994F;
		this.mid.addChild(tip);
		ModelPart claw = new ModelPart(this).setTextureSize(64, 128);
		claw.setPos(1.75F, -4.0F, 2.0F);
		claw.texOffset(0, 87).addBox(0.0F, 0.0F, 0.0F, 4, 4, 4);
		claw.rotationX = -0.10471976F;
		claw.rotationY = 0.05235988F;
		tip.addChild(claw);
		ModelPart claw1 = new ModelPart(this).setTextureSize(64, 128);
		claw1.setPos(1.75F, -2.0F, 2.0F);
		claw1.texOffset(0, 95).addBox(0.0F, 0.0F, 0.0F, 1, 2, 1, 0.25F);
		claw1.rotationX = -0.20943952F;
		claw1.rotationY = 0.10471976F;
		claw.addChild(claw1);
	}

	@Override
	public strictfp void setRotationAngles(float speed, float swingAmount, float ageInTicks, float yaw, float pitch, float scale, Entity context) {
		long k = lookupKey ^ (0xb8026e2250c087c7L ^ 0xb8023c8f0c898b8eL);
		super.setRotationAngles(speed, swingAmount, ageInTicks, yaw, pitch, scale, context);
		// Offsets are cleared every frame because the visible branch sets them; without this they
		// would stay set after visible turns false.
		this.snout.offsetX = this.snout.offsetY = this.snout.offsetZ = 0.0F;
		// The sway rate comes from the id's last digit: id 27 gives 0.07. Ids ending in 0 get a
		// rate of 0, which leaves no pitch and a constant 2.5 degree yaw.
		float k1 = 0.01F * (float) (context.getEntityId() % 10);
		this.snout.rotationX = MathUtil.sin(context.ticksExisted * k1) * 4.5F * 3.1415927F / 180.0F;
		this.snout.rotationZ = 0.0F;
		this.snout.rotationY = MathUtil.cos(context.ticksExisted * k1) * 2.5F * 3.1415927F / 180.0F;
		if (this.visible) {
			this.snout.rotationX = -0.9F;
			this.snout.offsetY = -0.09375F;
			this.snout.offsetZ = 0.1875F;
		}
	}

}
