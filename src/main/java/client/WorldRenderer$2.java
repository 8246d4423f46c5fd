package client;

import java.util.concurrent.Callable;

/** The crash report's detail of the layer of the particle that failed while it was ticked: its number. */
final class WorldRenderer$2 implements Callable<String> {
   final WorldRenderer owner;
   final int layer;

   WorldRenderer$2(WorldRenderer owner, int layer) {
      this.owner = owner;
      this.layer = layer;
   }

   @Override
   public String call() {
      return String.valueOf(this.layer);
   }
}
