/*
 * Builds a Creature at the given position, ignoring the id, velocity and extra arguments.
 */
package client;

import game.World;

public final class CreatureFactory implements ParticleFactory {
	@Override
	public BaseParticle create(final int id, final World world, final double x, final double y,
			final double z, final double vX, final double vY, final double vZ, final int[] extra) {
		return new Creature(world, x, y, z);
	}
}
