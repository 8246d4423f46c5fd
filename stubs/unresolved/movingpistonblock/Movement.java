// PLACEHOLDER, unresolved: the holder of the two blocks NORMAL and FIXED that game/MovingPistonBlock compares the
// moved block with (only those two have their bounds shifted by the move's progress); which blocks they are the
// code does not say. null: no block is one of them.
// Other names pointed here: Movement (game/MovingPistonBlock).
package unresolved.movingpistonblock;

import game.Block;

public final class Movement {
    public static final Block NORMAL = null;
    public static final Block FIXED = null;

    private Movement() {
    }
}
