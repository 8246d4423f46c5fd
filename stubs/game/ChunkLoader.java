// Stand-in for the host's chunk loader interface: reads a world's chunks from its save folder and
// saves them back (worldgen/EncryptedResources is the project's one).
package game;

import java.io.IOException;

public interface ChunkLoader {
    Chunk read(World world, int chunkX, int chunkZ) throws IOException;

    void save(World world, Chunk chunk) throws SessionLockException, IOException;

    /** Saves the chunk's extra data. */
    void load(World world, Chunk chunk) throws IOException;

    /** One step of the queued saving. */
    void process();

    /** Saves all that is queued. */
    void flush();
}
