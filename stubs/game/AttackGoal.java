// Stand-in for the host's melee attack goal of a mob against entities of one class (game/Creature
// attacks players and golems with it). Plain: it holds the mob and the class; whether it may start is
// the base goal's answer, and it attacks nothing.
package game;

import __.Mob;

public class AttackGoal extends Goal {
    protected final Mob mob;
    protected final Class targetClass;

    public AttackGoal(Mob mob, Class targetClass) {
        this.mob = mob;
        this.targetClass = targetClass;
    }
}
