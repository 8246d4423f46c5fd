// Stand-in for the host's goal in which the small mob that hides in stone blocks (__/StringVault)
// slips into a stone block next to it. Plain: it holds the mob; whether it may start is the base
// goal's answer, and it moves nothing. Other names pointed here: none.
package __;

import game.Goal;

public class AvoidGoal extends Goal {
    protected final Mob mob;

    public AvoidGoal(Mob mob) {
        this.mob = mob;
    }
}
