// Stand-in for the host's critical-hit particle and its factories (Factory, MagicFactory), which
// client/WorldRenderer registers. Plain: a particle at the position with the speed given; its own look
// and motion are the host's.
package client;

import game.World;

public class CritParticle extends BaseParticle {
    public CritParticle(World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(world, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public static class Factory implements ParticleFactory {
        @Override
        public BaseParticle createParticle(int particleId, World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int... parameters) {
            return new CritParticle(world, x, y, z, xSpeed, ySpeed, zSpeed);
        }
    }

    public static class MagicFactory implements ParticleFactory {
        @Override
        public BaseParticle createParticle(int particleId, World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int... parameters) {
            return new CritParticle(world, x, y, z, xSpeed, ySpeed, zSpeed);
        }
    }
}
