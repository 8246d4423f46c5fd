/*
 * Builds a DriftParticle scaled to 0.15 and colored from the velocity arguments.
 */
package game;

import client.BaseParticle;
import client.ParticleFactory;

public final class DriftParticle$SmallTintedFactory implements ParticleFactory {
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
		particle.setScale(0.15f);
		// The velocity arguments are read as red, green and blue. The constructor draws its own
		// horizontal motion and uses velX and velZ only to test for zero.
		particle.setColor((float) velX, (float) velY, (float) velZ);
		return particle;
	}
}
