// Stand-in for the host's eat-grass goal of a grazing mob: the mob stops to eat the grass under it,
// and the goal counts down an eating timer its mob reads each AI update. Plain: it holds its mob and
// the timer (0: not eating); it never starts, eats nothing and calls no eat-grass bonus.
// Other names pointed here: Sensor (mod/Creature; scan() = the eating timer).
package game;

import __.Mob;

public class GrassEatingGoal extends Goal {
    protected final Mob mob;
    protected int eatingTimer;

    public GrassEatingGoal(Mob mob) {
        this.mob = mob;
    }

    public int getEatingTimer() {
        return eatingTimer;
    }

    /** getEatingTimer under mod/Creature's name. */
    public int scan() {
        return getEatingTimer();
    }
}
