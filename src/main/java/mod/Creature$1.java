package mod;

import game.LivingEntity;
import game.Goal;

final class Creature$1 extends Goal {
    transient Creature creature;

    public static transient boolean neverSet;

    Creature$1(final Creature creature) {
        this.creature = creature;
    }

    @Override
    public strictfp boolean isValid(final LivingEntity self) {
        return true;
    }
}
