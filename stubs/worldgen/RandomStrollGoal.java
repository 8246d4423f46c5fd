// Stand-in for the goal worldgen/Wanderer and worldgen/Monster add under the name RandomStrollGoal (the
// mob, speed; Monster also a flag). PLACEHOLDER: which
// host goal this is the code does not say. Plain: it holds the mob and its parameters; whether it may
// start is the base goal's answer, and it moves nothing.
package worldgen;

import __.Mob;
import game.Goal;

public class RandomStrollGoal extends Goal {
    protected final Mob mob;
    protected final double speed;

    public RandomStrollGoal(Mob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
    }

    protected boolean flag;

    public RandomStrollGoal(Mob mob, double speed, boolean flag) {
        this(mob, speed);
        this.flag = flag;
    }
}
