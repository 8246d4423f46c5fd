package __;

import client.BaseParticle;
import client.ParticleFactory;
import game.World;

/**
 * Builds a WaterWakeParticle from the position and motion. particleId and parameters are ignored.
 */
public final class WaterWakeParticle$Factory implements ParticleFactory
{
    public static transient boolean skipFlag;

    @Override
    public strictfp BaseParticle create( final int particleId, final World world, final double x, final double y, final double z, final double motionX, final double motionY, final double motionZ, final int[] parameters )
    {
        return new WaterWakeParticle( world, x, y, z, motionX, motionY, motionZ );
    }
}
