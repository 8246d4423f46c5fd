/*
 * Builds a GlowParticle from a position and velocity, ignoring the integer and the extra array
 * argument that create receives.
 */
package game;

public final class ParticleFactory implements client.ParticleFactory
{
    public static transient boolean abortFlag;
    
    @Override
    public strictfp client.BaseParticle create(final int n, final World level, final double n2, final double n3, final double n4, final double n5, final double n6, final double n7, final int[] array) {
        return new GlowParticle(level, n2, n3, n4, n5, n6, n7);
    }
}
