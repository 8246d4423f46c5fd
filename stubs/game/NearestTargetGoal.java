// Stand-in for the host's nearest-attackable-target goal: a target goal (the tree's own
// __.AbstractTargetGoal) for mobs of one class, tried one time in chance, filtered by a predicate.
// Plain: it holds these and sets the mob's target to the entity it holds when it starts; it searches
// no entities (whether it may start is the base's answer). Other names pointed here:
// NearestAttackableTargetGoal (worldgen/Monster), NearestAttackableTargetTask (game/PotionMob),
// TargetGoal where it has this goal's arguments (game/UnoccupiedTargetGoal, game/IronGolem).
package game;

import __.AbstractTargetGoal;
import __.Mob;

import com.google.common.base.Predicate;

public class NearestTargetGoal extends AbstractTargetGoal {
    protected final Mob owner;
    protected final Class targetClass;
    protected final int targetChance;
    protected final Predicate targetPredicate;
    protected LivingEntity targetEntity;

    public NearestTargetGoal(Mob owner, Class targetClass) {
        this(owner, targetClass, true);
    }

    public NearestTargetGoal(Mob owner, Class targetClass, boolean checkSight) {
        this(owner, targetClass, 10, checkSight, false, null);
    }

    public NearestTargetGoal(Mob owner, Class targetClass, int chance, boolean checkSight, boolean nearbyOnly, Predicate predicate) {
        super(owner, checkSight, nearbyOnly);
        this.owner = owner;
        this.targetClass = targetClass;
        this.targetChance = chance;
        this.targetPredicate = predicate;
        setMutexBits(1);
    }

    @Override
    public void start() {
        this.taskOwner.setAttackTarget(this.targetEntity);
        super.start();
    }
}
