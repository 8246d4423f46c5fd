package __;

/**
 * Builds a SmokeParticle from the position and motion. particleId and parameters are ignored.
 */
public final class SmokeParticleFactory implements ParticleFactory
{
    public static transient boolean skipFlag;

    @Override
    public strictfp Particle create( final int particleId, final World world, final double x, final double y, final double z, final double motionX, final double motionY, final double motionZ, final int[] parameters )
    {
        return new SmokeParticle( world, x, y, z, motionX, motionY, motionZ );
    }
}
