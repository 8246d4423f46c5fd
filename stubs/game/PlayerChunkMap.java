// Stand-in for the host's player chunk map of a server world (which players watch which chunks, so
// that block changes reach them). Plain: no chunk is watched by a connection here; it holds the
// positions marked for an update until they are taken.
package game;

import java.util.LinkedHashSet;
import java.util.Set;

import world.BlockPos;

public class PlayerChunkMap {
    private final Set<BlockPos> marked = new LinkedHashSet<>();

    /** Marks the block at pos to be sent to the players watching its chunk. */
    public void markBlockForUpdate(BlockPos pos) {
        marked.add(pos);
    }

    /** The positions marked since the last call (and forgets them). */
    public Set<BlockPos> takeMarked() {
        Set<BlockPos> taken = new LinkedHashSet<>(marked);
        marked.clear();
        return taken;
    }
}
