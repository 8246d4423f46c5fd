// Stand-in for the goal worldgen/Wanderer adds under the name FleeGoal (the mob, speed, item, scared). PLACEHOLDER: which
// host goal this is the code does not say. Plain: it holds the mob and its parameters; whether it may
// start is the base goal's answer, and it moves nothing.
package worldgen;

import __.Mob;
import game.Item;
import game.Goal;

public class FleeGoal extends Goal {
    protected final Mob mob;
    protected final double speed;
    protected final Item item;
    protected final boolean scared;

    public FleeGoal(Mob mob, double speed, Item item, boolean scared) {
        this.mob = mob;
        this.speed = speed;
        this.item = item;
        this.scared = scared;
    }
}
