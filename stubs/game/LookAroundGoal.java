// Stand-in for the host's look-around goal: an idle mob turns its head to look about. Plain: it holds
// the mob; whether it may start is the base goal's answer, and it turns nothing.
package game;

import __.Mob;

public class LookAroundGoal extends Goal {
    protected final Mob mob;

    public LookAroundGoal(Mob mob) {
        this.mob = mob;
    }
}
