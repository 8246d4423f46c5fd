/*
 * Builds a DriftParticle colored by the velocity arguments, read as red, green and blue. Its
 * horizontal motion is drawn at random, so velX and velZ don't set it.
 */
package game;

import client.BaseParticle;
import client.ParticleFactory;

public final class DriftParticle$TintedFactory implements ParticleFactory {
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
		particle.setColor((float) velX, (float) velY, (float) velZ);
		return particle;
	}
}
