// Stand-in for the host's panic goal: a hurt mob runs off at a speed (newY is that speed, under the
// name creature/Critter$CritterFleeTask reads it by). Plain: it holds the mob and the speed; whether
// it may start is the base goal's answer, and it moves nothing.
package game;

import __.Mob;

public class FleeTask extends Goal {
    protected final Mob mob;
    protected final double newY;

    public FleeTask(Mob mob, double speed) {
        this.mob = mob;
        this.newY = speed;
    }
}
