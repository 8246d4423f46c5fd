// Stand-in for the host's panic goal: a hurt creature runs off at a speed. Plain: it holds its mob and the
// speed (also as newY, the name creature/Critter$CritterFleeTask reads it by); whether it may start is the
// base goal's answer, so it runs nothing. Other names pointed here: PanicTask (game/CowEntity), FleeTask
// (creature/Critter$CritterFleeTask).
package game;

import __.Mob;

public class PanicTask extends Goal {
    protected final Mob mob;
    protected final double speed;
    protected final double newY;

    public PanicTask(Mob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        this.newY = speed;
    }
}
