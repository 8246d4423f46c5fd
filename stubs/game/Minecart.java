// Stand-in for the host's minecart entity base (the carts that ride rails and may carry a block).
// Plain: it holds what any entity holds; it does not move, derail or drop anything.
package game;

import __.Entity;

public abstract class Minecart extends Entity {
    public Minecart(World world) {
        super(world);
    }
}
