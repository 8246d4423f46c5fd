// Stand-in for the host's goal that walks a creature through the nearest village (by night only when
// told so). Plain: it holds the creature, the speed and the flag; it walks nowhere.
package game;

import worldgen.Creature;

public class VillageWalkGoal extends Goal {
    protected final Creature creature;
    protected final double speed;
    protected final boolean nightOnly;

    public VillageWalkGoal(Creature creature, double speed, boolean nightOnly) {
        this.creature = creature;
        this.speed = speed;
        this.nightOnly = nightOnly;
    }
}
