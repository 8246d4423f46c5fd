// Stand-in for what worldgen/Monster's approach goal holds under the type name World (made from the
// monster's world; gives the goal its siege data and tells whether that data is still in force).
// PLACEHOLDER: which host class this is only outside knowledge could tell; it gives no data (null) and
// holds none in force.
package worldgen;

import game.World;

public class SiegeWorld {
    private final World world;

    public SiegeWorld(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    /** The next siege data (typed by the caller); none here. */
    public <T> T tryAdvance() {
        return null;
    }

    public boolean isActive(Object data) {
        return false;
    }
}
