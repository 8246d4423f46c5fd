/*
 * Builds a DriftParticle whose frame offset is 144 instead of the default 128. The cast holds
 * because the object was just created as a DriftParticle.
 */
package game;

import client.BaseParticle;
import client.ParticleFactory;

public final class DriftParticle$OffsetFactory implements ParticleFactory {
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
		return particle;
	}
}
