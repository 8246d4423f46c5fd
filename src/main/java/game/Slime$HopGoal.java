/*
 * Always usable; each tick it keeps the slime's move control active at normal speed 1.0.
 */
package game;

final class Slime$HopGoal extends Goal {

    @Override
    public boolean canUse() {
        return true;
    }

    @Override
    public void tick() {
        ((Slime$SlimeMoveControl) owner.getMoveControl()).setSpeed(1.0);
    }

    private Slime owner;

    public Slime$HopGoal(Slime owner) {
        this.owner = owner;
        setFlags(5);
    }
}
