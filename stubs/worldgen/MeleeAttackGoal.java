// Stand-in for the goal worldgen/Monster adds under the name MeleeAttackGoal (the mob). PLACEHOLDER: which
// host goal this is the code does not say. Plain: it holds the mob and its parameters; whether it may
// start is the base goal's answer, and it moves nothing.
package worldgen;

import __.Mob;
import game.Goal;

public class MeleeAttackGoal extends Goal {
    protected final Mob mob;

    public MeleeAttackGoal(Mob mob) {
        this.mob = mob;
    }
}
