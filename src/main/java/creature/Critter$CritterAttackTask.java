/*
 * Attack goal for a Critter against any LivingEntity at speed 1.4, measuring each target as 4 plus
 * its size.
 */
package creature;

import game.AttackGoal;
import game.LivingEntity;

final class Critter$CritterAttackTask extends AttackGoal {

    public Critter$CritterAttackTask(Critter pathfinder) {
        super(pathfinder, LivingEntity.class, 1.4, true);
    }

    @Override
    protected double measure(LivingEntity entity) {
        // The float 4.0F is widened and added to size, so a size of 0.6 gives about 4.6.
        return 4.0F + entity.size;
    }
}
