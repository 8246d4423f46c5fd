/*
 * Particle factory that ignores the integer id and the int array, and builds a SmokePuffParticle
 * from the world, position and velocity arguments.
 */
package game;

import client.BaseParticle;
import client.ParticleFactory;

public final class SmokePuffParticle$Factory implements ParticleFactory
{
    public static transient boolean disabled;
    
    @Override
    strictfp public BaseParticle createParticle(final int n, final World world, final double n2, final double n3, final double n4, final double n5, final double n6, final double n7, final int[] array) {
        return new SmokePuffParticle(world, n2, n3, n4, n5, n6, n7);
    }
}
