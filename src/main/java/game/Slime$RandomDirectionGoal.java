/*
 * Turns an idle slime toward a random heading while it has no target and stands on ground or is in
 * water or lava.
 */
package game;

final class Slime$RandomDirectionGoal extends Goal {

    private Slime owner;
    private int timer;
    private float offset;

    public Slime$RandomDirectionGoal(Slime owner) {
        this.owner = owner;
        setFlags(2);
    }

    @Override
    public boolean canUse() {
        return owner.getTarget() == null && (owner.onGround || owner.isInWater() || owner.isInLava());
    }

    @Override
    public void tick() {
        // Pick a new random facing once the timer runs out
        if ((timer -= 1) <= 0) {
            // Holds the chosen heading for 40 to 99 ticks, since nextInt(60) gives 0 to 59.
            timer = 40 + owner.getRandom().nextInt(60);
            offset = owner.getRandom().nextInt(360);
        }

        ((Slime$SlimeMoveControl) owner.getMoveControl()).setDirection(offset, false);
    }

}
