/*
 * Builds a SmokeParticle from the given position and motion and ignores particleId and data.
 */
package client;

import game.World;

public final class SmokeFactory implements ParticleFactory {

    @Override
    public strictfp BaseParticle createParticle(final int particleId, final World world,
            final double x, final double y, final double z,
            final double motionX, final double motionY, final double motionZ,
            final int[] data) {
        // Motion is passed through unchanged; the SmokeParticle constructor scales it.
        return new SmokeParticle(world, x, y, z, motionX, motionY, motionZ);
    }

    public static transient boolean disabledFlag;

}
