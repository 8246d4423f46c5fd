/*
 * Creates a ParticleQuad whose block state comes from the id in data[0], then tints it with
 * applyLight before returning it.
 */
package __;

import game.World;
import game.BlockState;
import client.ParticleFactory;
import client.BaseParticle;

public final class ParticleQuadFactory implements ParticleFactory {
   @Override
   public BaseParticle create(int type, World world, double x, double y, double z, double vx, double vy, double vz, int[] data) {
      return (new ParticleQuad(world, x, y, z, vx, vy, vz, BlockState.fromId(data[0]))).applyLight();
   }
}
