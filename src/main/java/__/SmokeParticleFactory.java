/*
 * Builds a smoke particle at the given position and velocity at default scale, ignoring the type
 * and params arguments.
 */
package __;

import client.ParticleFactory;
import client.BaseParticle;
import game.World;

public final class SmokeParticleFactory implements ParticleFactory {
   @Override
   public BaseParticle createParticle(int type, World world, double x, double y, double z, double dx, double dy, double dz, int[] params) {
      return new SmokeParticle(world, x, y, z, dx, dy, dz);
   }
}
