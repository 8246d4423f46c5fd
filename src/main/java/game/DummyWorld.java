/*
 * Answers World queries without consulting stored blocks, chunks or weather. The constructor
 * passes the network handler and settings to World with dimension 0, Difficulty.DEFAULT and a new
 * Profiler, then binds the inherited provider to this world. createChunkProvider supplies a
 * DummyWorld$ChunkProvider, so chunk lookups get null. Most methods return fixed values or do
 * nothing. Five position checks compare Y with 62 or 63, updateEntity may add one to tickCount,
 * and canFreezeAt forwards to canFreezeWaterAt. canFreezeWaterAt, isSideSolid and canSnowFormAt
 * first read FlowState.current(); they and updateEntity also read the static forceFail.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.List;
import tag.CompoundTag;
import __.StoredData;
import world.BlockPos;
import geometry.BoundingBox;
import __.Entity;
import __.ClientPlayHandler;
import client.Profiler;

// Client world stand-in: queries answer with fixed defaults and updates are ignored.
public final class DummyWorld extends World {
   // Class key; the guarded methods derive a local key from it.
   private static transient long key37 = Bootstrap2.combine(0x7447eecbaaba2d98L ^ 0x7663a45a443bfb33L, 0x2ce94767ded1b261L ^ 0x67ea41b58097d3a0L, MethodHandles.lookup().lookupClass()).update(0xbe0d77302feef3e6L ^ 0xbe0df97f3d4bed4aL);
   /**
    * Static, so it is shared by all instances. When true, canFreezeWaterAt, isSideSolid,
    * canSnowFormAt and updateEntity throw a NullPointerException on the path that reaches their
    * check instead of returning.
    */
   public static transient boolean forceFail;

   public strictfp boolean collidesWithBlocks(BoundingBox box) {
      // Each constant pair here either XORs with itself, giving 0 and so false, or differs in a
      // few low bits. Both operands match, so no box ever collides.
      return (int) ((long) 1989849964 ^ 1989849964) != 0;
   }

   @Override
   public strictfp boolean isLoadedAt(BlockPos pos) {
      return (int) ((long) 816311760 ^ 816311760) != 0;
   }

   @Override
   public strictfp void removeEntityImmediately(Entity entity) {
   }

   @Override
   public strictfp boolean applyMaterialPush(BoundingBox box, Material material, Entity entity) {
      return (int) ((long) -2020809915 ^ -2020809915) != 0;
   }

   @Override
   public strictfp boolean canFreezeAt(BlockPos pos, boolean noWaterNearby) {
      // noWaterNearby is ignored, so both freeze checks share one Y rule and the same forceFail
      // behaviour.
      return this.canFreezeWaterAt(pos);
   }

   @Override
   public strictfp boolean setBlockState(BlockPos pos, BlockState state) {
      // The operands differ in the lowest bit, so this reports success (true) even though nothing
      // is stored. getTileEntity and getChunk still return null afterwards.
      return (int) ((long) -1188139531 ^ -1188139532) != 0;
   }

   @Override
   public strictfp boolean addTileEntity(TileEntity tileEntity) {
      // Also reports true while keeping nothing.
      return (int) ((long) -1285808167 ^ -1285808168) != 0;
   }

   @Override
   public strictfp void notifyNeighborsExcept(BlockPos pos, Block block, Direction skipSide) {
   }

   @Override
   public strictfp int getLightLevel(LightType type, BlockPos pos) {
      // The low bits XOR to 14, a level fixed for every type and position. getNeighborLight,
      // getLightAt, getLightValue and getLightValueAt also evaluate to 14.
      return (int) ((long) -98961569 ^ -98961583);
   }

   public strictfp boolean canSeeSkyAt(BlockPos pos) {
      return (int) ((long) 1624024845 ^ 1624024845) != 0;
   }

   @Override
   public strictfp void markAreaDirty(BlockPos from, BlockPos to) {
   }

   @Override
   public strictfp void setLightLevel(LightType type, BlockPos pos, int level) {
   }

   @Override
   public strictfp boolean isMaterialInBox(BoundingBox box, Material material) {
      return (int) ((long) 1194794251 ^ 1194794251) != 0;
   }

   @Override
   public strictfp int getRawLight(BlockPos pos) {
      return (int) ((long) 1035207592 ^ 1035207592);
   }

   @Override
   public strictfp void updateEntities() {
   }

   @Override
   public strictfp boolean spawnEntity(Entity entity) {
      return (int) ((long) -1680173827 ^ -1680173827) != 0;
   }

   @Override
   public strictfp boolean isDaytime() {
      return (int) ((long) -745636171 ^ -745636172) != 0;
   }

   @Override
   public strictfp boolean canSnowAt(BlockPos pos, boolean checkLight) {
      return (int) ((long) 124746376 ^ 124746376) != 0;
   }

   @Override
   public strictfp void setRainStrength(float strength) {
   }

   @Override
   public strictfp int getMaxHeight() {
      // Evaluates to 256; getActualHeight returns the same.
      return (int) ((long) 199481292 ^ 199481036);
   }

   public strictfp float getSunBrightness(float partialTicks) {
      return 1.0F;
   }

   @Override
   public strictfp int getNeighborLight(LightType type, BlockPos pos) {
      return (int) ((long) -43486974 ^ -43486964);
   }

   @Override
   public strictfp String getEntityDebugInfo() {
      return "";
   }

   @Override
   public strictfp void tickWeather() {
   }

   @Override
   public strictfp void spawnFireworks(double x, double y, double z, double motionX, double motionY, double motionZ, CompoundTag tag) {
   }

   @Override
   public strictfp void setTileEntity(BlockPos pos, TileEntity tileEntity) {
   }

   @Override
   public strictfp boolean isAirAt(BlockPos pos) {
      return (int) ((long) -977906536 ^ -977906535) != 0;
   }

   @Override
   public strictfp void updateSleepingState() {
   }

   public strictfp boolean isSideBelowSeaLevel(BlockPos pos, Direction side) {
      long localKey = key37 ^ (0xf608e9cba3b9df6bL ^ 0xf608d84c8f4275b4L);

      try {
         // The bound XORs to 63. Example: y = 63 returns true, while y = 64 falls through to
         // false. side is not read, and a null pos throws a NullPointerException from getY.
         if (pos.getY() <= (int) ((long) 1548963553 ^ 1548963550)) {
            return (int) ((long) 1376698020 ^ 1376698021) != 0;
         }
      } catch (FlowException caught) {
         // wrapError returns its argument, so a FlowException reaches the caller unchanged.
         throw wrapError(caught);
      }

      return (int) ((long) 1058084703 ^ 1058084703) != 0;
   }

   @Override
   public strictfp int getLightAt(BlockPos pos) {
      return (int) ((long) 161904906 ^ 161904900);
   }

   @Override
   public strictfp boolean canFreezeWaterAt(BlockPos pos) {
      long localKey = key37 ^ (0xff2306bd9542a226L ^ 0xff231aa021160c03L);
      // When this is non-null, the Y bound is skipped and the answer depends only on Y parity.
      String[] flags = FlowState.current();
      FlowException error;

      try {
         int y = pos.getY();
         if (flags != null) {
            // Example: y = 65 gives true and y = 64 gives false, on either side of the bound.
            return (y & 1) != 0;
         }

         // The bound is 63. For y = 63, y is set to 0 and the result is false; y = 64 moves on to
         // the second try.
         if (y <= (int) ((long) -752543702 ^ -752543723)) {
            y = (int) ((long) 1726945672 ^ 1726945672);
            return (y & 1) != 0;
         }
      } catch (FlowException caught) {
         try {
            // The inner catch only captures the same object and throws it again, so the caller
            // receives the original FlowException.
            throw wrapError(caught);
         } catch (FlowException rethrown) {
            error = rethrown;
            throw wrapError(error);
         }
      }

      try {
         // Reached only for y above 63 with no flow state. Here forceFail turns the answer into a
         // NullPointerException, which the FlowException handler below does not catch.
         if (forceFail) {
            throw null;
         }

         // The constants XOR to 1, so any y above 63 yields true.
         return ((int) ((long) -714833745 ^ -714833746) & 1) != 0;
      } catch (FlowException caught) {
         error = caught;
      }

      // Reached only when the second try caught a FlowException.
      throw wrapError(error);
   }

   @Override
   public strictfp boolean isBoxFreeOfEntities(BoundingBox box) {
      return (int) ((long) 780743873 ^ 780743872) != 0;
   }

   @Override
   public strictfp void markForUpdate(BlockPos pos) {
   }

   @Override
   public strictfp boolean isPoweredAt(BlockPos pos) {
      return (int) ((long) 1211791075 ^ 1211791075) != 0;
   }

   @Override
   public strictfp BlockPos getSurfacePosition(BlockPos pos) {
      // Keeps the caller's X and Z and replaces Y with 63, since the low bits XOR to 63. Every
      // column therefore has its surface at the same height.
      return new BlockPos(pos.getX(), (int) ((long) -307143593 ^ -307143576), pos.getZ());
   }

   @Override
   public strictfp boolean isTickPending(BlockPos pos, Block block) {
      return (int) ((long) 238194377 ^ 238194377) != 0;
   }

   public DummyWorld(WorldSettings settings, ClientPlayHandler netHandler) {
      // World receives the handler before the settings, the reverse of this constructor's
      // parameters, plus dimension 0 and a Profiler created for this instance.
      super(netHandler, settings, (int) ((long) -1672802012 ^ -1672802012), Difficulty.DEFAULT, new Profiler());
      // provider is an inherited field. Its back-reference to this world can only be set after
      // super(...) returns.
      provider.setWorld(this);
   }

   public strictfp void playGlobalEvent(int type, BlockPos pos, int data) {
   }

   @Override
   public strictfp void setWorldTime(long time) {
   }

   public strictfp void notifyBlockChange(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
   }

   @Override
   public strictfp void removeEntity(Entity entity) {
   }

   @Override
   public strictfp void updateEntity(Entity entity, boolean force) {
      long localKey = key37 ^ (0x8bdb57d9d380be6L ^ 0x8bdae1a9a894b7aL);

      try {
         // Without force, the entity is left untouched and forceFail is never checked.
         if (!force) {
            return;
         }

         // The constants XOR to 1, so a forced update advances tickCount by exactly one. A null
         // entity throws a NullPointerException here.
         entity.tickCount += (int) ((long) -1572248675 ^ -1572248676);
      } catch (FlowException caught) {
         throw wrapError(caught);
      }

      // Checked after the increment, so with forceFail set the tick is already counted when the
      // NullPointerException is thrown.
      if (forceFail) {
         throw null;
      }
   }

   @Override
   public strictfp int getLightValue(BlockPos pos, boolean checkNeighbors) {
      return (int) ((long) -848870280 ^ -848870282);
   }

   @Override
   public strictfp float getStarBrightness(float partialTicks) {
      return 1.0F;
   }

   @Override
   protected strictfp boolean isChunkLoaded(int chunkX, int chunkZ, boolean allowEmpty) {
      return (int) ((long) -730683524 ^ -730683524) != 0;
   }

   @Override
   public strictfp boolean isRaining() {
      return (int) ((long) -520988519 ^ -520988519) != 0;
   }

   @Override
   public strictfp void markRenderRange(int x1, int y1, int z1, int x2, int y2, int z2) {
   }

   @Override
   public strictfp void markColumnsDirty(int x1, int z1, int x2, int z2) {
   }

   public strictfp void playEventFor(Player player, int type, BlockPos pos, int data) {
   }

   @Override
   public strictfp boolean canSeeSky(BlockPos pos) {
      return (int) ((long) 1456748790 ^ 1456748790) != 0;
   }

   @Override
   public strictfp void removeTileEntity(TileEntity tileEntity) {
   }

   @Override
   public strictfp boolean tickUpdates(boolean all) {
      return (int) ((long) 634014916 ^ 634014916) != 0;
   }

   @Override
   public strictfp void setEntityState(Entity entity, byte state) {
   }

   @Override
   public strictfp boolean hasNoEntityCollision(BoundingBox box, Entity entity) {
      // The XOR is 1, so every box is reported free of colliding entities.
      return (int) ((long) -588156229 ^ -588156230) != 0;
   }

   @Override
   public strictfp long getSeed() {
      // Seed, total time and world time all evaluate to 1, from longs that differ only in the
      // lowest bit.
      return 0x762a6ffdbb76d50L ^ 0x762a6ffdbb76d51L;
   }

   @Override
   public strictfp int getRedstonePower(BlockPos pos, Direction side) {
      return (int) ((long) 1362307263 ^ 1362307263);
   }

   @Override
   protected strictfp void setupSpawn() {
   }

   @Override
   public strictfp long getTotalTime() {
      return 0x445859d3cfdf7007L ^ 0x445859d3cfdf7006L;
   }

   public strictfp boolean canFreezeWithLight(BlockPos pos, boolean checkLight) {
      return (int) ((long) 2134521412 ^ 2134521412) != 0;
   }

   @Override
   public strictfp boolean destroyBlock(BlockPos pos, boolean dropItems) {
      return (int) ((long) -718927773 ^ -718927773) != 0;
   }

   public strictfp void wakeAllPlayers() {
   }

   public strictfp int countCreatures(SpawnCategory type, boolean forSpawnCount) {
      return (int) ((long) -1749275516 ^ -1749275516);
   }

   @Override
   public strictfp String getProviderName() {
      return "";
   }

   @Override
   public strictfp Chunk getChunk(int chunkX, int chunkZ) {
      return null;
   }

   @Override
   public strictfp BlockPos getTopSolidPosition(BlockPos pos) {
      // Same as getSurfacePosition: X and Z are kept and Y is fixed at 63.
      return new BlockPos(pos.getX(), (int) ((long) 937486553 ^ 937486566), pos.getZ());
   }

   @Override
   public strictfp float getThunderStrength(float partialTicks) {
      return 0.0F;
   }

   @Override
   public strictfp int getStrongPowerAt(BlockPos pos) {
      return (int) ((long) 1387699712 ^ 1387699712);
   }

   @Override
   public strictfp boolean isThundering() {
      return (int) ((long) 397305000 ^ 397305000) != 0;
   }

   @Override
   public strictfp boolean isBlockAvailable(BlockPos pos, boolean allowEmpty) {
      return (int) ((long) 618588385 ^ 618588384) != 0;
   }

   public strictfp void notifyBlockChangeInChunk(BlockPos pos, Chunk chunk, BlockState oldState, BlockState newState, int flags) {
   }

   /**
    * Returns the same exception object, so throw wrapError(e) rethrows e as it is.
    */
   private static final strictfp FlowException wrapError(FlowException error) {
      return error;
   }

   @Override
   public strictfp void loadEntity(Entity entity) {
   }

   @Override
   public strictfp void checkSessionLock() throws SessionLockException {
   }

   @Override
   public strictfp long getWorldTime() {
      return 0xb7dd3a3fb45f76b3L ^ 0xb7dd3a3fb45f76b2L;
   }

   @Override
   public strictfp float getRainStrength(float partialTicks) {
      return 0.0F;
   }

   public strictfp float getCelestialAngle(float partialTicks) {
      return 1.0F;
   }

   @Override
   public strictfp TileEntity getTileEntity(BlockPos pos) {
      return null;
   }

   @Override
   public strictfp boolean containsLiquid(BoundingBox box) {
      return (int) ((long) 1838376532 ^ 1838376532) != 0;
   }

   @Override
   public strictfp void addTileEntityAt(BlockPos pos, TileEntity tileEntity) {
   }

   @Override
   protected strictfp void calculateInitialWeather() {
   }

   @Override
   public strictfp boolean isRainingAt(BlockPos pos) {
      long localKey = key37 ^ (0x910add9c1cbfcc20L ^ 0x910ac645cbfd57b2L);

      try {
         // The bound here is 62, one below the other Y checks: y = 63 reports rain (true), y = 62
         // does not. This method has no flow-state or forceFail branch.
         if (pos.getY() > (int) ((long) -330089186 ^ -330089184)) {
            return (int) ((long) -1741140349 ^ -1741140350) != 0;
         }
      } catch (FlowException caught) {
         throw wrapError(caught);
      }

      return (int) ((long) 1365803550 ^ 1365803550) != 0;
   }

   @Override
   public strictfp int getHeightAt(int x, int z) {
      // Height 63 for any column, matching the Y used by getSurfacePosition and
      // getTopSolidPosition.
      return (int) ((long) 287896152 ^ 287896167);
   }

   @Override
   public strictfp boolean isSidePowered(BlockPos pos, Direction side) {
      return (int) ((long) 1467195292 ^ 1467195292) != 0;
   }

   @Override
   public strictfp void setSavedData(String id, StoredData data) {
   }

   @Override
   public strictfp Entity findNearestEntity(Class entityClass, BoundingBox box, Entity closestTo) {
      return null;
   }

   @Override
   public strictfp int getStrongPower(BlockPos pos, Direction side) {
      return (int) ((long) 1452087786 ^ 1452087786);
   }

   @Override
   public strictfp int countEntities(Class entityClass) {
      return (int) ((long) -2030022413 ^ -2030022413);
   }

   @Override
   public strictfp int getLightValueAt(BlockPos pos) {
      return (int) ((long) -2023025274 ^ -2023025272);
   }

   @Override
   public strictfp boolean addWeatherEffect(Entity entity) {
      return (int) ((long) -282096984 ^ -282096984) != 0;
   }

   @Override
   public strictfp boolean extinguishFire(Player player, BlockPos pos, Direction side) {
      return (int) ((long) 1529063631 ^ 1529063630) != 0;
   }

   public strictfp boolean isBlockNormal(BlockPos pos, boolean defaultValue) {
      return (int) ((long) -193528836 ^ -193528836) != 0;
   }

   public strictfp boolean isSideSolid(BlockPos pos, Direction side, boolean defaultValue) {
      long localKey = key37 ^ (0xddb8c214ef4c2dfcL ^ 0xddb897e46c4fc7fcL);
      String[] flags = FlowState.current();
      FlowException error;

      try {
         int y = pos.getY();
         // As in canFreezeWaterAt, a non-null flow state means odd Y gives true and even Y gives
         // false.
         if (flags != null) {
            return (y & 1) != 0;
         }

         // This is the reverse of canFreezeWaterAt: y above 63 sets y to 0 and returns false, so
         // only y at or below 63 goes on. side and defaultValue are not read.
         if (y > (int) ((long) -1459413337 ^ -1459413352)) {
            y = (int) ((long) 2134127742 ^ 2134127742);
            return (y & 1) != 0;
         }
      } catch (FlowException caught) {
         try {
            throw wrapError(caught);
         } catch (FlowException rethrown) {
            error = rethrown;
            throw wrapError(error);
         }
      }

      try {
         // Reached for y at or below 63 with no flow state; forceFail throws a
         // NullPointerException there.
         if (forceFail) {
            throw null;
         }

         // The XOR gives 1, so for example y = 10 returns true.
         return ((int) ((long) -1256584961 ^ -1256584962) & 1) != 0;
      } catch (FlowException caught) {
         error = caught;
      }

      throw wrapError(error);
   }

   @Override
   public strictfp void playEvent(int type, BlockPos pos, int data) {
   }

   @Override
   protected strictfp ChunkSource createChunkProvider() {
      // Creates a new provider on every call; its lookups return null and its existence checks
      // return false.
      return new DummyWorld$ChunkProvider();
   }

   @Override
   public strictfp float getLightBrightness(BlockPos pos) {
      return 1.0F;
   }

   public strictfp void notifyNeighborsOf(BlockPos pos, Block block, boolean updateObservers) {
   }

   @Override
   public strictfp BlockPos getSpawnPoint() {
      // Evaluates to (0, 64, 0), the same point that the empty dimension's spawn getters build.
      return new BlockPos((int) ((long) -1472915572 ^ -1472915572), (int) ((long) 1749045575 ^ 1749045511), (int) ((long) -770136844 ^ -770136844));
   }

   @Override
   public strictfp boolean canSnowFormAt(BlockPos pos) {
      long localKey = key37 ^ (0xaddcae563d77e95dL ^ 0xaddce51926dc3414L);
      String[] flags = FlowState.current();
      FlowException error;

      try {
         int y = pos.getY();
         // With a flow state present, only Y parity decides: for example, y = 7 gives true.
         if (flags != null) {
            return (y & 1) != 0;
         }

         // The bound is 62. For y = 62, y is set to 0 and the result is false; y = 63 moves on to
         // the second try.
         if (y <= (int) ((long) 1600896365 ^ 1600896339)) {
            y = (int) ((long) -235987591 ^ -235987591);
            return (y & 1) != 0;
         }
      } catch (FlowException caught) {
         try {
            throw wrapError(caught);
         } catch (FlowException rethrown) {
            error = rethrown;
            throw wrapError(error);
         }
      }

      try {
         if (forceFail) {
            throw null;
         }

         // Above 62 the constants XOR to 1, so for example y = 100 returns true, unless forceFail
         // throws first.
         return ((int) ((long) 123302631 ^ 123302630) & 1) != 0;
      } catch (FlowException caught) {
         error = caught;
      }

      throw wrapError(error);
   }

   @Override
   public strictfp List getPendingUpdates(Chunk chunk, boolean remove) {
      return null;
   }

   @Override
   public strictfp void setThunderStrength(float strength) {
   }

   @Override
   public strictfp void tickEntity(Entity entity) {
   }

   public strictfp boolean canPlayerModify(Player player, BlockPos pos) {
      return (int) ((long) -1297035836 ^ -1297035836) != 0;
   }

   @Override
   public strictfp void scheduleBlockTick(BlockPos pos, Block block, int delay, int priority) {
   }

   @Override
   public strictfp void scheduleUpdate(BlockPos pos, Block block, int delay, int priority) {
   }

   @Override
   public strictfp int getActualHeight() {
      // Evaluates to 256, like getMaxHeight.
      return (int) ((long) 968070239 ^ 968070495);
   }

   public strictfp void unloadEntity(Entity entity) {
   }

   @Override
   public strictfp boolean setBlockToAir(BlockPos pos) {
      return (int) ((long) -974532885 ^ -974532885) != 0;
   }

   @Override
   public strictfp int getSkyDarkening(float partialTicks) {
      // The operands' low bits give 6, so the darkening is fixed whatever partialTicks is.
      return (int) ((long) -1011659488 ^ -1011659482);
   }
}
