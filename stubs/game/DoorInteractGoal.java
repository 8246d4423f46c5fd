// Stand-in for the host's goal base of a mob that uses a door on its way: it holds the mob, the door
// block and the door's position (client/TimedToggleTask, there extending TargetInteractTask, opens the
// door and closes it again). Plain: it finds no door by itself; the goal hooks are Goal's.
// Other names pointed here: BlockInteractGoal (game/CipherSession, which reads the mob and the door as mob and targetBlock).
package game;

import __.Mob;
import world.BlockPos;

public abstract class DoorInteractGoal extends Goal {
    protected Mob owner;
    protected DoorBlock target;
    protected BlockPos targetPos = BlockPos.ORIGIN;
    /** The mob and the door under game/CipherSession's names (the same mob; no door is found here). */
    protected Mob mob;
    protected DoorBlock targetBlock;

    public DoorInteractGoal(Mob owner) {
        this.owner = owner;
        this.mob = owner;
    }
}
