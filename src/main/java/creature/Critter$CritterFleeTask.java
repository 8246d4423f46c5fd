package creature;

import game.FleeTask;

final class Critter$CritterFleeTask extends FleeTask {
    private Critter owner;

    public Critter$CritterFleeTask(Critter pathfinder,
                                   double newY) {
        super(pathfinder, newY);
        this.owner = pathfinder;
    }

    @Override
    public void process() {
        super.process();
        owner.setMoveSpeed(newY);
    }
}
