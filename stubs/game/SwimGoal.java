// Stand-in for the host's swim goal: keeps a mob afloat (jumping) while it is in water or lava.
// Plain: it holds the mob; whether it may start is the base goal's answer, and it moves nothing.
package game;

import __.Mob;

public class SwimGoal extends Goal {
    protected final Mob mob;

    public SwimGoal(Mob mob) {
        this.mob = mob;
    }
}
