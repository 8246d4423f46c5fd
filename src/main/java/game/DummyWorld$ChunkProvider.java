/*
 * Supplies a chunk source that holds no chunks. Lookups such as provideChunk, provideChunkAt,
 * getLoadedChunk and findStructure return null, and save and population hooks do nothing. Status
 * checks report false, except isChunkReady. DummyWorld.createChunkProvider builds a new one on
 * each call, so chunk queries made through that world find nothing.
 */
package game;

import java.util.List;
import world.BlockPos;
import client.ProgressListener;

public final class DummyWorld$ChunkProvider implements ChunkSource {
   public static transient boolean providerFlag;

   @Override
   public strictfp boolean populateChunk(ChunkSource source, Chunk chunk, int chunkX, int chunkZ) {
      // The two operands are equal, so the XOR is 0 and this returns false. The same pattern gives
      // false in canSave, saveChunks, unloadQueuedChunks and chunkExists.
      return (int) ((long) 1885516213 ^ 1885516213) != 0;
   }

   /**
    * Protected and without state, so instances come from inside the game package, as in
    * DummyWorld.createChunkProvider.
    */
   protected DummyWorld$ChunkProvider() {
   }

   @Override
   public strictfp List getPossibleCreatures(SpawnCategory type, BlockPos pos) {
      return null;
   }

   @Override
   public strictfp void recreateStructures(Chunk chunk, int chunkX, int chunkZ) {
   }

   @Override
   public strictfp void populate(ChunkSource source, int chunkX, int chunkZ) {
   }

   @Override
   public strictfp boolean canSave() {
      return (int) ((long) -671181429 ^ -671181429) != 0;
   }

   @Override
   public strictfp Chunk provideChunk(int chunkX, int chunkZ) {
      // No chunk is ever created, so callers must handle null here and in provideChunkAt and
      // getLoadedChunk.
      return null;
   }

   @Override
   public strictfp boolean saveChunks(boolean saveAll, ProgressListener progress) {
      return (int) ((long) -1595458610 ^ -1595458610) != 0;
   }

   @Override
   public strictfp boolean unloadQueuedChunks() {
      return (int) ((long) -352561792 ^ -352561792) != 0;
   }

   @Override
   public strictfp boolean chunkExists(int chunkX, int chunkZ) {
      return (int) ((long) 860703226 ^ 860703226) != 0;
   }

   public strictfp boolean isChunkReady(int chunkX, int chunkZ) {
      // Unlike the other checks, these operands differ only in the lowest bit, so the XOR is 1 and
      // every chunk reports ready.
      return (int) ((long) 663968841 ^ 663968840) != 0;
   }

   @Override
   public strictfp void saveExtraData() {
   }

   @Override
   public strictfp Chunk provideChunkAt(BlockPos pos) {
      return null;
   }

   @Override
   public strictfp BlockPos findStructure(World world, String structureName, BlockPos pos) {
      return null;
   }

   public strictfp Chunk getLoadedChunk(int chunkX, int chunkZ) {
      return null;
   }

   @Override
   public strictfp int getLoadedChunkCount() {
      // Reports zero loaded chunks, which matches the null lookups.
      return (int) ((long) -1443085926 ^ -1443085926);
   }

   @Override
   public strictfp String describe() {
      return null;
   }
}
