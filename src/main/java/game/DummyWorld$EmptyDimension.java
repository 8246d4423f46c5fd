/*
 * Describes a dimension with no gameplay rules of its own. Permission and climate checks such as
 * mining, spawning, freezing, snow, humidity and chunk keeping all return false, setters and
 * update hooks do nothing, and its name, suffix and welcome message are null. The only true
 * answers come from isSurface, canRespawnHere, hasCeiling and isSpawnArea. Both spawn getters
 * build a new BlockPos at x 0, y 64, z 0 on every call.
 */
package game;

import world.BlockPos;

public final class DummyWorld$EmptyDimension extends WorldProvider {
   public static transient boolean dimensionFlag;

   public strictfp boolean shouldUnloadChunk(Chunk chunk) {
      return (int) ((long) 2138722693 ^ 2138722693) != 0;
   }

   public strictfp boolean canMineBlock(Player player, BlockPos pos) {
      return (int) ((long) -1139473061 ^ -1139473061) != 0;
   }

   @Override
   public strictfp boolean canSpawnAt(int x, int z) {
      return (int) ((long) -1368332886 ^ -1368332886) != 0;
   }

   @Override
   public strictfp String getDimensionName() {
      return null;
   }

   public strictfp void setAllowedSpawns(boolean allowHostile, boolean allowPeaceful) {
   }

   public strictfp String getWelcomeMessage() {
      return null;
   }

   public strictfp BlockPos getSpawnCoordinate() {
      // Each Y operand pair differs in one bit only, so this evaluates to (0, 64, 0) whatever
      // state the dimension is in.
      return new BlockPos((int) ((long) 2090628787 ^ 2090628787), (int) ((long) -1906162180 ^ -1906162244), (int) ((long) -786173572 ^ -786173572));
   }

   /**
    * Protected and holds no fields, so every instance answers identically.
    */
   protected DummyWorld$EmptyDimension() {
   }

   public strictfp boolean canKeepChunk(Chunk chunk) {
      return (int) ((long) 680969743 ^ 680969743) != 0;
   }

   public strictfp boolean canBlockFreeze(BlockPos pos, boolean noWaterNearby) {
      return (int) ((long) 540667585 ^ 540667585) != 0;
   }

   @Override
   public strictfp String getNameSuffix() {
      return null;
   }

   @Override
   public strictfp boolean isSurface() {
      // The operands differ in the lowest bit, giving 1 and therefore true; canRespawnHere and
      // hasCeiling follow the same pattern.
      return (int) ((long) -1084966048 ^ -1084966047) != 0;
   }

   public strictfp boolean canRespawnHere() {
      return (int) ((long) 551972903 ^ 551972902) != 0;
   }

   public strictfp int getHeight() {
      // Evaluates to 256, the same value getUsableHeight returns.
      return (int) ((long) 1925647982 ^ 1925648238);
   }

   public strictfp int getRespawnDimension(ServerPlayer player) {
      return (int) ((long) -953823261 ^ -953823261);
   }

   @Override
   public strictfp int getAverageGroundLevel() {
      // The low six bits XOR to 63, so the ground level is fixed at 63 for every caller.
      return (int) ((long) 1881641581 ^ 1881641554);
   }

   public strictfp boolean canSnowFall(BlockPos pos, boolean checkLight) {
      return (int) ((long) -1789161439 ^ -1789161439) != 0;
   }

   public strictfp void resetRainAndThunder() {
   }

   public strictfp void updateWeather() {
   }

   public strictfp void setTime(long time) {
   }

   public strictfp long getDimensionSeed() {
      // The two longs differ only in the lowest bit, so the seed is 1; getDimensionTime uses the
      // same pattern and also returns 1.
      return 0xa1605f4460a6d526L ^ 0xa1605f4460a6d527L;
   }

   public strictfp Biome getBiomeAt(BlockPos pos) {
      // Builds a new Biome from 0 on every call, without reading pos.
      return new Biome((int) ((long) -1477288415 ^ -1477288415));
   }

   public strictfp void setDimension(int id) {
   }

   public strictfp void onWorldUpdate() {
   }

   public strictfp BlockPos getRandomizedSpawn() {
      // Gives the same fixed point (0, 64, 0) as getSpawnCoordinate, so repeated calls never vary.
      return new BlockPos((int) ((long) 263542730 ^ 263542730), (int) ((long) -1777624470 ^ -1777624534), (int) ((long) 1838706476 ^ 1838706476));
   }

   public strictfp boolean isBlockHighHumidity(BlockPos pos) {
      return (int) ((long) -787928527 ^ -787928527) != 0;
   }

   @Override
   public strictfp boolean hasCeiling() {
      return (int) ((long) 1216919717 ^ 1216919716) != 0;
   }

   public strictfp boolean acceptsEffect(String name, double x, double y, double z) {
      return (int) ((long) -1528915851 ^ -1528915851) != 0;
   }

   public strictfp int getUsableHeight() {
      return (int) ((long) 564524552 ^ 564524808);
   }

   public strictfp long getDimensionTime() {
      return 0xdb7443f330832f40L ^ 0xdb7443f330832f41L;
   }

   @Override
   public strictfp boolean isSpawnArea(int x, int z) {
      // The XOR is 1, so every x and z counts as inside the spawn area.
      return (int) ((long) 1307367567 ^ 1307367566) != 0;
   }
}
