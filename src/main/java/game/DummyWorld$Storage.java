/*
 * Save handler that persists nothing. Writes, flush and session validation do nothing, and every
 * getter returns null: world info, chunk loader, map file, player data, world directory and its
 * name. Callers that use these results must therefore handle null.
 */
package game;

import java.io.File;
import tag.CompoundTag;

public final class DummyWorld$Storage implements SaveHandler {
   public static transient boolean storageFlag;

   @Override
   public strictfp void saveWorldInfo(WorldInfo info) {
   }

   @Override
   public strictfp void saveWorldInfoWithPlayer(WorldInfo info, CompoundTag playerTag) {
   }

   @Override
   public strictfp ChunkLoader getChunkLoader(WorldProvider dimension) {
      // No chunk loader is ever supplied, whatever dimension is passed.
      return null;
   }

   @Override
   public strictfp File getMapFile(String name) {
      return null;
   }

   @Override
   public strictfp void flush() {
   }

   @Override
   public strictfp PlayerDataStore getPlayerData() {
      return null;
   }

   @Override
   public strictfp File getWorldDirectory() {
      return null;
   }

   /**
    * Protected and stateless, so every instance behaves the same.
    */
   protected DummyWorld$Storage() {
   }

   @Override
   public strictfp WorldInfo loadWorldInfo() {
      return null;
   }

   @Override
   public strictfp void validateSession() {
   }

   @Override
   public strictfp String getWorldDirectoryName() {
      return null;
   }
}
