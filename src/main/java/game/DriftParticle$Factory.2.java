package game;

public final class DriftParticle$Factory implements ParticleFactory {
   public static transient boolean skipFlag;

   @Override
   public strictfp Particle create(int id, World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int[] args) {
      return new DriftParticle(world, x, y, z, xSpeed, ySpeed, zSpeed);
   }
}
