// Stand-in for the host's move-to-block goal: a mob looks for a block that its goal accepts
// (matches) within a range and walks there at a speed. Plain: it holds the mob, the speed, the range,
// the block found (target) and a wait in ticks (cooldown) that goals set; whether it may start is the
// base goal's answer, it searches and moves nothing; reachedTarget says whether the mob stands by the
// target.
package game;

import __.Mob;
import world.BlockPos;

public abstract class BlockSeekTask extends Goal {
    protected final Mob mob;
    protected final double speed;
    protected final int range;
    protected BlockPos target;
    protected int cooldown;

    public BlockSeekTask(Mob mob, double speed, int range) {
        this.mob = mob;
        this.speed = speed;
        this.range = range;
    }

    // Whether the block at pos is one this goal walks to.
    protected abstract boolean matches(World world, BlockPos pos);

    // Whether the mob stands within one block of the top of the target.
    protected boolean reachedTarget() {
        return target != null
                && mob.getDistanceSq(target.getX() + 0.5, target.getY() + 1, target.getZ() + 0.5) <= 1.0;
    }
}
