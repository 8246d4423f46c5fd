package client;

import java.util.concurrent.Callable;

/** The crash report's detail of the particle that failed while it was drawn: the particle itself. */
final class WorldRenderer$3 implements Callable<String> {
   final WorldRenderer owner;
   final BaseParticle particle;

   WorldRenderer$3(WorldRenderer owner, BaseParticle particle) {
      this.owner = owner;
      this.particle = particle;
   }

   @Override
   public String call() {
      return String.valueOf(this.particle);
   }
}
