// Stand-in for the host's item-breaking (snowball, slime, item crack) particle and its factories (SnowballFactory, SlimeFactory, Factory), which
// client/WorldRenderer registers. Plain: a particle at the position with the speed given; its own look
// and motion are the host's.
package client;

import game.World;

public class BreakingParticle extends BaseParticle {
    public BreakingParticle(World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(world, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public static class SnowballFactory implements ParticleFactory {
        @Override
        public BaseParticle createParticle(int particleId, World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int... parameters) {
            return new BreakingParticle(world, x, y, z, xSpeed, ySpeed, zSpeed);
        }
    }

    public static class SlimeFactory implements ParticleFactory {
        @Override
        public BaseParticle createParticle(int particleId, World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int... parameters) {
            return new BreakingParticle(world, x, y, z, xSpeed, ySpeed, zSpeed);
        }
    }

    public static class Factory implements ParticleFactory {
        @Override
        public BaseParticle createParticle(int particleId, World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int... parameters) {
            return new BreakingParticle(world, x, y, z, xSpeed, ySpeed, zSpeed);
        }
    }
}
