/*
 * Keeps a slime afloat while it is in water or lava: each tick it jumps with 80% chance and sets
 * speed 1.2 on its move control, which must be a Slime$SlimeMoveControl.
 */
package game;

import __.Walker;

final class Slime$FloatGoal extends Goal {

    private Slime owner;

    @Override
    public boolean canUse() {
        return owner.isInWater() || owner.isInLava();
    }

    @Override
    public void tick() {
        if (owner.getRandom().nextFloat() < 0.8F) {
            owner.getJumpControl().jump();
        }
        ((Slime$SlimeMoveControl) owner.getMoveControl()).setSpeed(1.2D);
    }

    /**
     * The navigation must be a ground navigator (__.Walker), or the cast throws.
     */
    public Slime$FloatGoal(Slime owner) {
        this.owner = owner;
        setFlags(5);
        ((Walker) owner.getNavigation()).setStateAux(true);
    }
}
