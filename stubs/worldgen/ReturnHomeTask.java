// Stand-in for the host's goal that walks a creature back into its home range: it runs while the
// creature stands outside the range around its home (worldgen/Creature's home position) and heads there at
// the given speed. Plain: one path request to the home position, kept while the path lasts.
package worldgen;

import game.Goal;
import world.BlockPos;

public class ReturnHomeTask extends Goal {
    private final Creature creature;
    private final double speed;

    public ReturnHomeTask(Creature creature, double speed) {
        this.creature = creature;
        this.speed = speed;
    }

    @Override
    public boolean shouldExecute() {
        return !this.creature.isSelfReachable();
    }

    @Override
    public void startExecuting() {
        BlockPos home = this.creature.getHomePosition();
        this.creature.getNavigator().tryMoveToXYZ(home.getX() + 0.5D, home.getY(), home.getZ() + 0.5D, this.speed);
    }

    @Override
    public boolean continueExecuting() {
        return !this.creature.getNavigator().noPath();
    }
}
