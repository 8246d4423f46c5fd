package client;

import game.World;

public final class FloatingParticle$WhiteFactory implements ParticleFactory {
    public static transient boolean guard;

    @Override
    public strictfp BaseParticle createParticle(final int particleId, final World world, final double x,
            final double y, final double z, final double velocityX, final double velocityY, final double velocityZ,
            final int[] parameters) {
        BaseParticle particle = new FloatingParticle(world, x, y, z, velocityX, velocityY, velocityZ);
        particle.setTextureIndex(82);
        particle.setColor(1.0F, 1.0F, 1.0F);
        return particle;
    }
}
