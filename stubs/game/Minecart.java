// Stand-in for the host's minecart entity base (the carts that ride rails and may carry a block).
// Plain: it holds what any entity holds; it does not move, derail or drop anything.
package game;

import __.Entity;

public abstract class Minecart extends Entity {
    public Minecart(World world) {
        super(world);
    }

    // The kinds of cart, as the project names them (core/LinkedStrings, the chest cart, is STORAGE).
    public enum Kind {
        STORAGE
    }

    // The cart's kind, the block drawn in it and how far up it is drawn (hooks the carts override).
    // Plain: the base cart carries no block.
    public Kind getKind() {
        return null;
    }

    public BlockState getDisplayState() {
        return Blocks.AIR.getDefaultState();
    }

    public int getDisplayOffset() {
        return 6;
    }
}
