// Stand-in for the host's particle factory interface: makes one particle of a registered id at a
// position with a speed (and extra int parameters). The project's factories implement it under
// any of the names create, createParticle or fire; each name hands over to the next, so a factory
// overrides one of them.
package client;

import game.World;

public interface ParticleFactory {
    default BaseParticle createParticle(int particleId, World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int... parameters) {
        return create(particleId, world, x, y, z, xSpeed, ySpeed, zSpeed, parameters);
    }

    default BaseParticle create(int particleId, World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int... parameters) {
        return fire(particleId, world, x, y, z, xSpeed, ySpeed, zSpeed, parameters);
    }

    default BaseParticle fire(int particleId, World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int... parameters) {
        return createParticle(particleId, world, x, y, z, xSpeed, ySpeed, zSpeed, parameters);
    }
}
