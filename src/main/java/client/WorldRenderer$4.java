package client;

import java.util.concurrent.Callable;

/** The crash report's detail of the layer of the particle that failed while it was drawn: its number. */
final class WorldRenderer$4 implements Callable<String> {
   final WorldRenderer owner;
   final int layer;

   WorldRenderer$4(WorldRenderer owner, int layer) {
      this.owner = owner;
      this.layer = layer;
   }

   @Override
   public String call() {
      return String.valueOf(this.layer);
   }
}
