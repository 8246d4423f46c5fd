// Stand-in for the host's goal that walks a creature toward its attack target while the target is
// within a distance. Plain: it holds the creature, the speed and the distance; it walks nowhere.
package game;

import worldgen.Creature;

public class ApproachTargetGoal extends Goal {
    protected final Creature creature;
    protected final double speed;
    protected final float maxDistance;

    public ApproachTargetGoal(Creature creature, double speed, float maxDistance) {
        this.creature = creature;
        this.speed = speed;
        this.maxDistance = maxDistance;
    }
}
