/*
 * Panic task that, after each inherited process step, sets the owner's move speed to the inherited
 * newY value.
 */
package creature;

import game.PanicTask;

final class Critter$CritterFleeTask extends PanicTask {
    private Critter owner;

    public Critter$CritterFleeTask(Critter pathfinder,
                                   double newY) {
        super(pathfinder, newY);
        this.owner = pathfinder;
    }

    @Override
    public void process() {
        super.process();
        // This runs after super.process, so it takes precedence over any speed the parent set in
        // the same step.
        owner.setMoveSpeed(newY);
    }
}
