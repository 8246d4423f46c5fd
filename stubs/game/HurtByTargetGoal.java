// Stand-in for the host's hurt-by target goal: the mob takes whoever hurt it as its attack target
// (and may call others of its kind, except the classes given, to help). Plain: it holds the mob, the
// flag and the classes; whether it may start is the base goal's answer, and it sets no target.
package game;

import __.Mob;

public class HurtByTargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean callsForHelp;
    protected final Class[] excludedClasses;

    public HurtByTargetGoal(Mob mob, boolean callsForHelp, Class[] excludedClasses) {
        this.mob = mob;
        this.callsForHelp = callsForHelp;
        this.excludedClasses = excludedClasses;
    }
}
