/*
 * A particle factory that creates a heart particle at exactly the given position and speeds,
 * leaving its texture and colour at the particle's defaults.
 */
package __;

import client.BaseParticle;
import client.ParticleFactory;
import game.World;

public final class Particle$PlainFactory implements ParticleFactory
{
    @Override
    public strictfp BaseParticle createParticle(final int particleId, final World world, final double x, final double y, final double z, final double xSpeed, final double ySpeed, final double zSpeed, final int[] args)
    {
        return new HeartParticle(world, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public Particle$PlainFactory()
    {
        super();
    }

    public static transient boolean enabled;
}
