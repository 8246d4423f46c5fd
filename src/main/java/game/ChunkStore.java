/*
 * Declares per-world chunk persistence: opening and closing the store, loading a chunk by column
 * coordinates, and saving or flushing one chunk.
 */
package game;

import java.io.IOException;

public interface ChunkStore {
	void open();

	void close();

	Chunk load(final World world, final int x, final int z) throws IOException;

	void save(final World world, final Chunk chunk) throws SessionLockException, IOException;

	void flush(final World world, final Chunk chunk) throws IOException;

}
