// Stand-in for the host's leap goal: a mob leaps at its attack target (with the given upward
// motion). Plain: it holds the mob and the leap's motion; whether it may start is the base goal's
// answer, and it moves nothing.
package game;

import __.Mob;

public class LeapGoal extends Goal {
    protected final Mob mob;
    protected final float leapMotionY;

    public LeapGoal(Mob mob, float leapMotionY) {
        this.mob = mob;
        this.leapMotionY = leapMotionY;
    }
}
