// Stand-in for the host's melee attack goal of a mob against entities of one class (game/Creature
// attacks players and golems with it). Plain: it holds the mob and the class (and the speed and
// whether the mob keeps chasing an unseen target, where given); whether it may start is the base
// goal's answer, and it attacks nothing. measure is the squared reach within which the mob hits a
// target (its width doubled, squared, plus the target's width); goals override it.
// Other names pointed here: MeleeAttackTask (creature/Critter$CritterAttackTask, game/ExplodingMob),
// MeleeAttackGoal (game/SpawnedEntity).
package game;

import __.Mob;

public class AttackGoal extends Goal {
    protected final Mob mob;
    protected final Class targetClass;

    public AttackGoal(Mob mob, Class targetClass) {
        this.mob = mob;
        this.targetClass = targetClass;
    }

    protected double speed;
    protected boolean longMemory;

    public AttackGoal(Mob mob, Class targetClass, double speed, boolean longMemory) {
        this(mob, targetClass);
        this.speed = speed;
        this.longMemory = longMemory;
    }

    /** Against any target (no class given: null); game/ExplodingMob. */
    public AttackGoal(Mob mob, double speed, boolean longMemory) {
        this(mob, null, speed, longMemory);
    }

    protected double measure(LivingEntity target) {
        return this.mob.width * 2.0F * this.mob.width * 2.0F + target.width;
    }
}
