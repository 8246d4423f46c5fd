// Stand-in for the goal worldgen/Wanderer adds under the name FollowGoal (the mob, speed). PLACEHOLDER: which
// host goal this is the code does not say. Plain: it holds the mob and its parameters; whether it may
// start is the base goal's answer, and it moves nothing.
package worldgen;

import __.Mob;
import game.Goal;

public class FollowGoal extends Goal {
    protected final Mob mob;
    protected final double speed;

    public FollowGoal(Mob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
    }
}
