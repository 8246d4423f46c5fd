// Stand-in for the host's avoid-entity goal: a mob keeps away from entities of one class found within
// a range, walking off at one speed and running at another when close. Plain: it holds the mob, the
// class, the range and the speeds; whether it may start is the base goal's answer, and it moves
// nothing. Other names pointed here: AvoidTask (creature/Critter$CritterAvoidTask).
package game;

import __.Mob;

public class AvoidEntityTask extends Goal {
    protected final Mob mob;
    protected final Class avoidedClass;
    protected final float range;
    protected final double farSpeed;
    protected final double nearSpeed;

    public AvoidEntityTask(Mob mob, Class avoidedClass, float range, double farSpeed, double nearSpeed) {
        this.mob = mob;
        this.avoidedClass = avoidedClass;
        this.range = range;
        this.farSpeed = farSpeed;
        this.nearSpeed = nearSpeed;
    }
}
