/*
 * Factory that ignores the particle id and flags and builds a Fader from the given world, position
 * and velocity.
 */
package __;

import client.BaseParticle;
import game.World;
import client.ParticleFactory;

public final class FadingFactory implements ParticleFactory {
    @Override
    public strictfp BaseParticle fire(int particleId, World world, double x, double y, double z, double velocityX, double velocityY, double velocityZ, int[] flags) {
        return new Fader(world, x, y, z, velocityX, velocityY, velocityZ);
    }
}
