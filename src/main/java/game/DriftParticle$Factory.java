/*
 * Builds a plain DriftParticle at the given position and passes the velocities through; par1 and
 * args are ignored.
 */
package game;

import client.BaseParticle;
import client.ParticleFactory;

public final class DriftParticle$Factory implements ParticleFactory {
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
		return new DriftParticle(level, x, y, z, velX, velY, velZ);
	}
}
