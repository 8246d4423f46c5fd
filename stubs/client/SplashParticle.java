// Stand-in for the host's water splash particle and its factory (Factory), which
// client/WorldRenderer registers. Plain: a particle at the position with the speed given; its own look
// and motion are the host's.
package client;

import game.World;

public class SplashParticle extends BaseParticle {
    public SplashParticle(World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(world, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public static class Factory implements ParticleFactory {
        @Override
        public BaseParticle createParticle(int particleId, World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int... parameters) {
            return new SplashParticle(world, x, y, z, xSpeed, ySpeed, zSpeed);
        }
    }
}
