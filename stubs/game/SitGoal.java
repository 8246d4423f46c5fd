// Stand-in for the host's sit goal of a tamed mob: whether its owner has told it to sit. Plain: it
// holds the flag; it does not make the mob sit (whether it may start is the base's answer).
package game;

import __.Mob;

public class SitGoal extends Goal {
    protected final Mob owner;
    protected boolean sitting;

    public SitGoal(Mob owner) {
        this.owner = owner;
        setMutexBits(0); // PLACEHOLDER: the goal mask the host gives it only outside knowledge could give: none
    }

    public void setSitting(boolean sitting) {
        this.sitting = sitting;
    }

    /** setSitting under game/RestOnBlockTask's name. */
    public void setResting(boolean sitting) {
        setSitting(sitting);
    }
}
