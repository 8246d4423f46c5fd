/*
 * A particle that drifts upward, loses speed each tick and steps through eight frames counted from
 * offset as it ages. It expires after a random lifetime.
 */
package game;

import java.util.Random;
import client.BaseParticle;
import render.BufferBuilder;
import __.Entity;
import __.MathUtil;

public final class DriftParticle extends BaseParticle {
	private int offset = 128;
	/**
	 * A single static generator is shared by every instance.
	 */
	private static Random random = new Random();

	@Override
	public void onUpdate() {
		prevPosX = posX;
		this.prevPosY = this.posY;
		prevPosZ = posZ;
		// The count is checked before it increments, so expire() runs once age reaches
		// particleMaxAge, and the rest of the update still runs.
		if (this.age++ >= this.particleMaxAge) {
			this.expire();
		}
		// Step through the frames as the particle ages.
		this.shift(this.offset + (7 - this.age * 8 / this.particleMaxAge));
		this.motionY += 0.004;
		this.moveBy(motionX, motionY, motionZ);
		// If the move left posY unchanged, vertical motion was blocked, and horizontal speed is
		// raised by 10%.
		if (this.posY == this.prevPosY) {
			motionX *= 1.1;
			motionZ *= 1.1;
		}
		motionX *= 0.96f;
		motionY *= 0.96f;
		motionZ *= 0.96f;
		// Particles on the ground get a further 0.7 damping on horizontal motion.
		if (!this.onGround) {
			return;
		}
		motionX *= 0.7f;
		motionZ *= 0.7f;
	}

	protected DriftParticle(
			final World level,
			final double x,
			final double y,
			final double z,
			final double velX,
			final double velY,
			final double velZ) {
		// Horizontal velocity is drawn fresh in (-0.5, 0.5] for each axis. velY is passed on and
		// then cut to a fifth.
		super(level, x, y, z, 0.5f - (random.nextDouble()), velY, 0.5 - (random.nextDouble()));
		this.motionY *= 0.2f;
		// When both given horizontal speeds are zero, the random drift is cut to a tenth.
		if (velX == 0.0 && velZ == 0.0) {
			this.motionX *= 0.1f;
			motionZ *= 0.1f;
		}
		this.scale *= 0.75f;
		// The divisor lies in [0.2, 1.0), so the lifetime runs from 8 to 40 ticks; a divisor of
		// 0.4 gives 20.
		this.particleMaxAge = (int) (8.0 / (Math.random() * 0.8 + 0.2));
		this.noClip = false;
	}

	@Override
	public void render(
			final BufferBuilder consumer,
			final Entity light,
			final float partialTick,
			final float x,
			final float y,
			final float z,
			final float yaw,
			final float pitch) {
		MathUtil.clamp((this.age + partialTick) / this.particleMaxAge * 32.0f, 0.0f, 1.0f);
		super.render(consumer, light, partialTick, x, y, z, yaw, pitch);
	}

	/**
	 * Sets the base frame index used by shift in onUpdate.
	 */
	public void setOffset(final int offset) {
		this.offset = offset;
	}
}
