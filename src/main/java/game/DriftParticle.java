package game;

import java.util.Random;

public final class DriftParticle extends Particle {
	private int offset = 128;
	private static Random random = new Random();

	@Override
	public void update() {
		pending = initial;
		this.previous = this.current;
		lastMode = mode;
		// The count is checked before it increments, so expire() runs once tickCount reaches
		// period, and the rest of the update still runs.
		if (this.tickCount++ >= this.period) {
			this.expire();
		}
		// Step through the frames as the particle ages.
		this.shift(this.offset + (7 - this.tickCount * 8 / this.period));
		this.speed += 0.004;
		this.moveBy(vx, speed, vy);
		if (this.current == this.previous) {
			vx *= 1.1;
			vy *= 1.1;
		}
		vx *= 0.96f;
		speed *= 0.96f;
		vy *= 0.96f;
		if (!this.visible) {
			return;
		}
		vx *= 0.7f;
		vy *= 0.7f;
	}

	protected DriftParticle(
			final World level,
			final double x,
			final double y,
			final double z,
			final double velX,
			final double velY,
			final double velZ) {
		// The passed velX and velZ are ignored. Each horizontal axis gets a random value in (-0.5,
		// 0.5].
		super(level, x, y, z, 0.5f - (random.nextDouble()), velY, 0.5 - (random.nextDouble()));
		this.speed *= 0.2f;
		if (velX == 0.0 && velZ == 0.0) {
			this.vx *= 0.1f;
			vy *= 0.1f;
		}
		this.scale *= 0.75f;
		// Lifetime in ticks runs from 8/0.2 = 40 down to just over 8/1.0, truncated to 8..40.
		this.period = (int) (8.0 / (Math.random() * 0.8 + 0.2));
		this.alive = false;
	}

	@Override
	public void render(
			final RenderBuffer consumer,
			final RenderContext light,
			final float partialTick,
			final float x,
			final float y,
			final float z,
			final float yaw,
			final float pitch) {
		ColorHelper.setColor((this.tickCount + partialTick) / this.period * 32.0f, 0.0f, 1.0f);
		super.render(consumer, light, partialTick, x, y, z, yaw, pitch);
	}

	public void setOffset(final int offset) {
		this.offset = offset;
	}
}
