// Stand-in for the host's dripping water and lava particle and its factories (WaterFactory, LavaFactory), which
// client/WorldRenderer registers. Plain: a particle at the position with the speed given; its own look
// and motion are the host's.
package client;

import game.World;

public class DripParticle extends BaseParticle {
    public DripParticle(World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(world, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public static class WaterFactory implements ParticleFactory {
        @Override
        public BaseParticle createParticle(int particleId, World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int... parameters) {
            return new DripParticle(world, x, y, z, xSpeed, ySpeed, zSpeed);
        }
    }

    public static class LavaFactory implements ParticleFactory {
        @Override
        public BaseParticle createParticle(int particleId, World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int... parameters) {
            return new DripParticle(world, x, y, z, xSpeed, ySpeed, zSpeed);
        }
    }
}
