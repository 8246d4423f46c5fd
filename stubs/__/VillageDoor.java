// Stand-in for the host's village door entry: a door block of a village with the side its inside lies
// on (x and z offsets), when it was last seen in use, how often it may still be opened before a pause
// (the restriction counter) and whether it has come off its village. Plain: it holds these.
// Other names pointed here: PathNode (__/MeleeAttackGoal, renamed there).
package __;

import world.BlockPos;

public class VillageDoor {
    private final BlockPos pos;
    private final int offsetX;
    private final int offsetZ;
    private final int lastActivity;
    private int restrictionCounter;
    private boolean detached;

    public VillageDoor(BlockPos pos, int offsetX, int offsetZ, int lastActivity) {
        this.pos = pos;
        this.offsetX = offsetX;
        this.offsetZ = offsetZ;
        this.lastActivity = lastActivity;
    }

    public BlockPos getPos() {
        return pos;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetZ() {
        return offsetZ;
    }

    /** The block inside the house: the door block moved by the inside offsets. */
    public BlockPos getInsidePos() {
        return pos.add(offsetX, 0, offsetZ);
    }

    /** getInsidePos under __/Trigger's name. */
    public BlockPos cursor() {
        return getInsidePos();
    }

    public int getLastActivity() {
        return lastActivity;
    }

    /** The squared distance from the door block to the position. */
    public int getDistance(BlockPos other) {
        return (int) pos.distanceSq(other);
    }

    /** getDistance under __/MeleeAttackGoal's name: the squared distance from the door block to the point. */
    public int cost(int x, int y, int z) {
        return getDistance(new BlockPos(x, y, z));
    }

    /** The restriction counter (how many openings it has counted since the last reset). */
    public int getLastVisit() {
        return restrictionCounter;
    }

    public void resetCooldown() {
        restrictionCounter = 0;
    }

    /** Marks the door as come off (true) or part of its village. */
    public void setOpen(boolean detached) {
        this.detached = detached;
    }
}
