/*
 * A particle factory that spawns a heart particle half a block above the requested point, with a
 * fixed texture index and a white tint.
 */
package __;

import client.BaseParticle;
import game.World;
import client.ParticleFactory;

public final class Particle$OffsetFactory implements ParticleFactory
{
    @Override
    public strictfp BaseParticle createParticle(final int particleId, final World world, final double x, final double y, final double z, final double xSpeed, final double ySpeed, final double zSpeed, final int[] args)
    {
        // The particle id and args array are ignored, and only y is shifted; the three speeds pass
        // through unchanged.
        final BaseParticle particle = new HeartParticle(world, x, y + 0.5D, z, xSpeed, ySpeed, zSpeed);
        particle.setParticleTextureIndex(((int) ((long) -758731899 ^ -758731820)));
        particle.setColor(1.0F, 1.0F, 1.0F);
        return particle;
    }

    public Particle$OffsetFactory()
    {
        super();
    }

    public static transient boolean enabled;
}
