package __;

import client.BaseParticle;

/** A particle provider that produces particles. */
public final class ParticleFactory implements ParticleProvider
{
    
    /** A simple particle factory just wraps the spawn operation. */
    @Override
    public strictfp BaseParticle createParticle(int id, Sounds host, double x, double y, double z, double m, double n, double p, int[] args)
    {
        return new Particle(host, x, y, z, m, n, p);
    }
    
}
