/*
 * Builds a biome with no creature spawns, soil as both top and filler block, and its decorator's
 * dead bush, reed and cactus counts set to zero.
 */
package client;

import game.Blocks;
import game.Biome;

public final class BarrenBiome extends Biome {
   public static transient boolean guardFlag;

   public BarrenBiome(int id) {
      super(id);
      this.creatureSpawns.clear();
      this.topBlock = Blocks.soil.getDefaultState();
      this.fillerBlock = Blocks.soil.getDefaultState();
      this.decorator.treesPerChunk = -999;
      this.decorator.deadBushPerChunk = 0;
      this.decorator.reedsPerChunk = 0;
      this.decorator.cactiPerChunk = 0;
   }
}
