/*
 * Harvester wrapper for a Critter that forwards type, range, speed and slow-down unchanged and
 * keeps the owner.
 */
package creature;

import bot.Harvester;

final class Critter$CritterAvoidTask extends Harvester {
    private Critter owner;

    public Critter$CritterAvoidTask(Critter pathfinder,
                                    Class type, float range, double speed, double slowDown) {
        super(pathfinder, type, range, speed, slowDown);
        this.owner = pathfinder;
    }
}
