// Stand-in for the chunks a server world holds loaded for its players (World.tickets; tracking/Tracker and
// tracking/TrackedCell release them). Plain: it holds the chunk coordinates released; it loads nothing.
package game;

import java.util.HashSet;
import java.util.Set;

public class ChunkTickets {
    private final Set<Long> released = new HashSet<>();
    private boolean unloading;

    private final Set<Long> held = new HashSet<>();

    /** Holds the chunk at chunk coordinates loaded (a player is near it). */
    public void addTicket(int chunkX, int chunkZ) {
        long key = key(chunkX, chunkZ);
        held.add(key);
        released.remove(key);
    }

    /** Releases the chunk at chunk coordinates: the world may unload it. */
    public void removeTicket(int chunkX, int chunkZ) {
        long key = key(chunkX, chunkZ);
        held.remove(key);
        released.add(key);
    }

    private static long key(int chunkX, int chunkZ) {
        return (long) chunkX & 4294967295L | ((long) chunkZ & 4294967295L) << 32;
    }

    /** Releases every chunk of the world. */
    public void unload() {
        this.unloading = true;
    }
}
