/*
 * Builds a DriftParticle with frame offset 144 and a random magenta tint.
 */
package game;

import client.BaseParticle;
import client.ParticleFactory;

public final class DriftParticle$MagentaFactory implements ParticleFactory {
	@Override
	public BaseParticle create(
			final int par1,
			final World level,
			final double x,
			final double y,
			final double z,
			final double velX,
			final double velY,
			final double velZ,
			final int[] args) {
		final BaseParticle particle = new DriftParticle(level, x, y, z, velX, velY, velZ);
		((DriftParticle) particle).setOffset(144);
		// The brightness f falls in [0.35, 0.85). Red and blue get f and green gets 0, so f = 0.5
		// gives (0.5, 0, 0.5).
		final float f = level.random.nextFloat() * 0.5f + 0.35f;
		particle.setColor(1.0f * f, 0.0f * f, 1.0f * f);
		return particle;
	}
}
