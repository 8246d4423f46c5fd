/*
 * Makes the mob held in level turn to face a nearby entity of targetType for a random number of
 * ticks. shouldExecute rolls against chance and stores a target in path. start sets cooldown, and
 * tick aims and counts it down. canContinueExecute and tick read path without a null check, so
 * they need a prior successful shouldExecute; stop clears path.
 */
package game;

import __.Entity;
import __.Mob;

public class ChaseGoal extends Goal {
    protected Mob level;
    protected float range;
    private int cooldown;
    private float chance;
    protected Class targetType;
    protected Entity path;


    public ChaseGoal(Mob level, Class targetType, float range) {
        this.level = level;
        this.targetType = targetType;
        this.range = range;

        // By default the goal starts on about 2% of shouldExecute calls.
        this.chance = 0.02F;
        this.setMutexBits(2);
    }


    public ChaseGoal(Mob level, Class targetType, float range, float chance) {
        this.level = level;
        this.targetType = targetType;
        this.range = range;

        this.chance = chance;
        this.setMutexBits(2);
    }


    @Override
    public boolean canContinueExecute() {
        if (!this.path.isAlive()) {
            return false;
        } else {
            // Squared distances are compared so no square root is needed; with range 8 the target
            // must stay within a squared distance of 64.
            if (this.level.distanceSq(this.path) > (double) (this.range * this.range)) {
                return false;
            } else {
                return this.cooldown > 0;
            }
        }
    }


    @Override
    public boolean shouldExecute() {
        if (this.level.getRandom().nextFloat() >= this.chance) {
            return false;
        } else {
            if (this.level.getAttackTarget() != null) {
                this.path = this.level.getAttackTarget();
            }

            // targetType is compared by identity, so only exactly Player.class takes the player
            // lookup.
            if (this.targetType == Player.class) {
                this.path = this.level.world.getClosestPlayer(this.level.x, this.level.y, this.level.z, (double) this.range);
            } else {
                // The search box reaches range sideways but only 3 up and down.
                this.path = this.level.world.findNearestEntityWithinAABB(this.targetType, this.level.getBoundingBox().grow(this.range, 3.0D, this.range), this.level);
            }

            return this.path != null;
        }
    }


    @Override
    public void stop() {
        this.path = null;
    }


    @Override
    public void tick() {
        this.level.getAimer().aimAt(this.path.x, this.path.y + this.path.getEyeHeight(), this.path.z, 10.0F, this.level.getVerticalFaceSpeed());
        --this.cooldown;
    }


    @Override
    public void start() {
        // nextInt(40) yields 0 to 39, so aiming lasts 40 to 79 ticks.
        this.cooldown = 40 + this.level.getRandom().nextInt(40);
    }
}
