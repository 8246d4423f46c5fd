package game;

import worldgen.Monster;

public final class EndBiome extends Biome {
   public EndBiome(int id) {
      super(id);
      // The lists are emptied so that only the enderman entry added below can spawn.
      this.spawnableMonsterList.clear();
      this.spawnableCreatureList.clear();
      this.spawnableWaterCreatureList.clear();
      this.spawnableCaveCreatureList.clear();
      this.spawnableMonsterList.add(new Biome.SpawnEntry(Monster.class, 10, 4, 4));
      this.topBlock = Blocks.dirt.getDefaultState();
      this.fillerBlock = Blocks.dirt.getDefaultState();
      this.decorator = new SpawnEntityTask();
   }

   @Override
   public strictfp int getSkyColorByTemp(float temperature) {
      // The sky color is 0 at every temperature.
      return 0;
   }
}
