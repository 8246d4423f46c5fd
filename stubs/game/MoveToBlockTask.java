// Stand-in for the host's goal that walks a creature to a block of a wanted kind near it (isTarget
// tells whether a block is one) and keeps it there. Plain: it holds the creature, the speed and the
// search length; it searches and moves nothing, so it is never at a destination, and whether it may
// start is the base goal's answer. Other names pointed here: MoveToBlockTask (game/RestOnBlockTask),
// TicketBase (game/Ticket: its anchor is the destination, timer the delay before the next search,
// canSpread is isAtDestination and attempt is isTarget), BlockSeekTask (creature/Critter$EatCropTask: its
// target is the anchor, cooldown the timer, matches is isTarget and reachedTarget isAtDestination).
package game;

import world.BlockPos;

public abstract class MoveToBlockTask extends Goal {
    protected final worldgen.Creature creature;
    protected final double movementSpeed;
    protected final int searchLength;
    /** The block it walks to, and the ticks before it searches again. */
    protected BlockPos anchor = BlockPos.ORIGIN;
    protected int timer;

    public MoveToBlockTask(worldgen.Creature creature, double movementSpeed, int searchLength) {
        this.creature = creature;
        this.movementSpeed = movementSpeed;
        this.searchLength = searchLength;
    }

    /** Whether the creature has reached the block above the destination (never, here). */
    protected boolean isAtDestination() {
        return false;
    }

    protected boolean canSpread() {
        return isAtDestination();
    }

    /** Whether the block at pos is one the creature wants to go to (none, unless a goal says so). */
    protected boolean isTarget(World world, BlockPos pos) {
        return attempt(world, pos);
    }

    protected boolean attempt(World world, BlockPos pos) {
        return matches(world, pos);
    }

    protected boolean matches(World world, BlockPos pos) {
        return false;
    }

    protected boolean reachedTarget() {
        return isAtDestination();
    }
}
