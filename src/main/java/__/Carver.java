/*
 * A targeting goal that, once its mob is hurt, points the mob at whoever hurt it and, in strict
 * mode, turns nearby mobs of the owner's class against that same attacker. shouldExecute compares
 * the owner's revenge timer with lastIndex, and startExecuting records that value. Each new hit
 * therefore starts the goal once.
 */
package __;

import game.LivingEntity;
import geometry.BoundingBox;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;

public class Carver extends AbstractTargetGoal {

    public static transient boolean sentinel;
    private static transient long stringKey4 = Bootstrap2.combine(0x4a2f7282aead6823L ^ 0x21aabd18773b5251L, 0x9b6e3110ffab434dL ^ 0xdbc39c4ef4819891L, MethodHandles.lookup().lookupClass())
            .update(0xd3012ca23c4132d5L ^ 0xd30107a87fd64194L);
    private transient boolean strict;
    private transient Class[] allowedTypes;
    /**
     * Revenge timer value seen at the last start; seeing the same value again means no new hit has
     * landed since.
     */
    private transient int lastIndex;

    public Carver(Mob owner, boolean strict, Class[] types) {
        super(owner, false);

        this.strict = strict;
        this.allowedTypes = types;

        // Mutex bit 1 keeps this goal from running alongside other goals that claim the same bit.
        setMutexBits(1);
    }

    protected strictfp void apply(Mob mover, LivingEntity target) {
        mover.setAttackTarget(target);
    }

    @Override
    public strictfp void startExecuting() {
        taskOwner.setAttackTarget(taskOwner.getRevengeTarget());
        this.lastIndex = taskOwner.getRevengeTimer();

        if (this.strict) {
            double weight = getRange();

            double x = taskOwner.posX;
            double z = taskOwner.posZ;

            // The 1x1x1 box at the owner's position is widened by the goal's range on x and z and
            // by 10 on y. With a range of 16 and posX 100, it spans x from 84 to 117.
            BoundingBox region = new BoundingBox(x, taskOwner.posY, z, x + 1, taskOwner.posY + 1, z + 1).grow(weight, 10, weight);

            // The query uses the owner's own class, so only mobs of that kind are gathered.
            Iterator<Mob> entities = taskOwner.world.getEntitiesWithinAABB(taskOwner.getClass(), region).iterator();

            while (entities.hasNext()) {
                Mob entity = entities.next();

                if (taskOwner == entity) {
                    continue;
                }

                // Mobs that already have a target, or that are on the attacker's team, keep their
                // current state.
                if (entity.getAttackTarget() != null || entity.isOnSameTeam(taskOwner.getRevengeTarget())) {
                    continue;
                }

                // Entities of one of the allowed types are left where they are.
                boolean allowed = false;
                Class entityType = entity.getClass();

                for (Class type : this.allowedTypes) {
                    // This is identity on Class, so a subclass of an allowed type does not count
                    // as a match.
                    if (entityType == type) {
                        allowed = true;
                        break;
                    }
                }

                if (!allowed) {
                    apply(entity, taskOwner.getRevengeTarget());
                }
            }
        }

        super.startExecuting();
    }

    @Override
    public strictfp boolean shouldExecute() {
        int index = taskOwner.getRevengeTimer();

        // An unchanged timer means there has been no hit since the last start, so the goal stays
        // idle.
        if (index == this.lastIndex) return false;

        return canUse(taskOwner.getRevengeTarget(), false);
    }
}
