// Stand-in for the goal worldgen/Monster adds under the name LookRandomlyGoal (the mob, speed). PLACEHOLDER: which
// host goal this is the code does not say. Plain: it holds the mob and its parameters; whether it may
// start is the base goal's answer, and it moves nothing.
package worldgen;

import __.Mob;
import game.Goal;

public class LookRandomlyGoal extends Goal {
    protected final Mob mob;
    protected final double speed;

    public LookRandomlyGoal(Mob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
    }
}
