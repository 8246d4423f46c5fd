// Stand-in for the host's chunk loader interface: reads a world's chunks from its save folder and
// saves them back (worldgen/EncryptedResources is the project's one).
package game;

import java.io.IOException;

public interface ChunkLoader {
    Chunk read(World world, int chunkX, int chunkZ) throws IOException;

    void save(World world, Chunk chunk) throws SessionLockException, IOException;

    /** Saves the chunk's extra data. */
    void load(World world, Chunk chunk) throws IOException;

    /** Saves all that is queued (named process in worldgen/EncryptedResources' first form; renamed there,
     *  since its other interface, client.PollingTask, has a boolean process()). */
    void saveExtraData();

    /** A tick of the loader (nothing to do for a loader that saves through its queue). */
    void flush();
}
