package __;

import client.BaseParticle;
import client.ParticleFactory;
import game.World;

/** A particle provider that produces particles. */
public final class NoteParticle$Factory implements ParticleFactory
{
    
    /** A simple particle factory just wraps the spawn operation. */
    @Override
    public strictfp BaseParticle createParticle(int id, World host, double x, double y, double z, double m, double n, double p, int[] args)
    {
        return new NoteParticle(host, x, y, z, m, n, p);
    }
    
}
