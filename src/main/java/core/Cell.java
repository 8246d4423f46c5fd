/*
 * Models one step of a walk over block positions. Each cell fixes a position and facing at
 * construction and derives the position two blocks ahead along that facing. The index, step count
 * and visited flag stay mutable for the caller's bookkeeping. A facing can be given directly or
 * chosen from an x/z offset by facingFor. Distance queries truncate the squared distance to int
 * and measure from either the position or the derived neighbour, while isAligned tells points
 * ahead of or beside the cell from points behind it.
 */
package core;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.Direction;
import world.BlockPos;

/**
 * A cell holds a position, a facing and the position two steps along that facing, plus an index, a
 * step counter and a visited flag.
 */
public final class Cell {

    private static transient long seed;

    // True when the offset projected onto the facing is not negative (odd, when there is a table)
    public strictfp boolean isAligned(final BlockPos other) {
        long key = seed ^ (0x8f43b0429c67b9d8L ^ 0x8f43c66114d2ce45L);
        int dx = other.getX() - this.position.getX();
        String[] table = FlowState.current();
        int dz = other.getZ() - this.position.getZ();
        String[] strings = table;
        FlowException fault;
        try {
            // This is the dot product of the offset with the facing's front vector. For a front
            // vector (1, 0) and a point at dx = -3, dz = 7 it is -3, so the point counts as behind
            // and the method returns false.
            int projected = dx * this.facing.getFrontOffsetX() + dz * this.facing.getFrontOffsetZ();
            if (strings != null)
                return (projected & 1) != 0;
            // Zero counts as aligned, so a point directly beside the cell, perpendicular to the
            // facing, returns true.
            if (projected < 0) {
                return false;
            }
        }
        catch (FlowException caught) {
            try {
                throw passThrough(caught);
            }
            catch (FlowException rethrown) {
                fault = rethrown;
                throw passThrough(fault);
            }
        }
        try {
            if (disabled)
                throw null;
            return true;
        }
        catch (FlowException caught) {
            fault = caught;
        }
        throw passThrough(fault);
    }

    public Cell(final BlockPos position, final int dx, final int dz, final int index) {
        // The facing choice is delegated to facingFor, and offsets of (0, 0) fall through every
        // check and give EAST.
        this(position, Cell.facingFor(dx, dz), index);
    }

    public Cell(final BlockPos position, final Direction facing, final int index) {

        this.position = position;
        this.facing = facing;
        // The neighbour is computed once here, and because position and facing have no setters it
        // always matches them.
        this.neighbor = position.offset(facing, 2);
        this.index = index;
    }

    public static transient boolean disabled;

    public strictfp int getIndex() {
        return this.index;
    }

    private static final strictfp FlowException passThrough(final FlowException cause) {
        return cause;
    }

    public strictfp void setIndex(final int index) {
        this.index = index;
    }

    public strictfp int getSteps() {
        return this.steps;
    }

    public strictfp int twiceX() {
        // Twice the facing's x front offset, the same two-block scale used for the neighbour.
        return this.facing.getFrontOffsetX() * 2;
    }

    /**
     * This measures from this cell's own position, not from the neighbor. Use measureNeighbor for
     * the neighbor.
     */
    public strictfp int distanceSqTo(final BlockPos other) {

        // The double from distanceSq is cast to int, which drops any fraction and clamps values
        // beyond int range to Integer.MAX_VALUE.
        return (int) other.distanceSq(this.getPosition());
    }


    public strictfp void resetSteps() {
        this.steps = 0;
    }

    public strictfp BlockPos getPosition() {
        return this.position;
    }

    // Picks the facing from the signs of the offsets, x first, then z
    private static final strictfp Direction facingFor(final int dx, final int dz) {
        long key = seed ^ (0x530f4378549e4727L ^ 0x530f3e234da5dea4L);
        String[] table = FlowState.current();
        int value;
        Direction facing;
        checkNegativeX: {
            negativeX: {
                FlowException fault;
                try {
                    // Without a table, a negative dx settles the facing as NORTH before z is
                    // looked at, so an offset of (-2, 5) gives NORTH.
                    value = dx;
                    if (table != null)
                        break checkNegativeX;
                    if (value >= 0)
                        break negativeX;
                }
                catch (FlowException caught) {
                    try {
                        throw passThrough(caught);
                    }
                    catch (FlowException rethrown) {
                        fault = rethrown;
                        throw passThrough(fault);
                    }
                }
                try {
                    if (disabled)
                        throw null;
                    facing = Direction.NORTH;
                    if (disabled)
                        throw null;
                    return facing;
                }
                catch (FlowException caught) {
                    fault = caught;
                }
                throw passThrough(fault);
            }
            value = dx;
        }
        checkPositiveX: {
            positiveX: {
                FlowException fault;
                try {
                    // With a current table both x checks are skipped and value still holds dx, so
                    // the final sign test runs on dx instead of dz.
                    if (table != null)
                        break checkPositiveX;
                    // A positive dx gives WEST, and only a dx of zero lets dz decide below.
                    if (value <= 0)
                        break positiveX;
                }
                catch (FlowException caught) {
                    try {
                        throw passThrough(caught);
                    }
                    catch (FlowException rethrown) {
                        fault = rethrown;
                        throw passThrough(fault);
                    }
                }
                try {
                    if (disabled)
                        throw null;
                    facing = Direction.WEST;
                    if (disabled)
                        throw null;
                    return facing;
                }
                catch (FlowException caught) {
                    fault = caught;
                }
                throw passThrough(fault);
            }
            value = dz;
        }
        try {
            // A negative value gives SOUTH, while zero or positive gives EAST, so (0, 0) and (0,
            // 4) both face EAST.
            if (value < 0) {
                facing = Direction.SOUTH;
                if (disabled)
                    throw null;
                return facing;
            }
        }
        catch (FlowException caught) {
            throw passThrough(caught);
        }
        facing = Direction.EAST;
        return facing;
    }

    public strictfp int measureNeighbor(final BlockPos other) {
        // The squared distance is truncated to int in the same way as distanceSqTo, but it is
        // measured from the point two blocks ahead.
        return (int) this.neighbor.distanceSq(other);
    }

    public strictfp BlockPos getNeighbor() {
        return this.neighbor;
    }

    public strictfp void setVisited(final boolean visited) {
        this.visited = visited;
    }

    public strictfp boolean isVisited() {
        return this.visited;
    }

    public strictfp void incrementSteps() {
        // There is no upper bound here, and resetSteps is the only way back to zero.
        ++this.steps;
    }

    public strictfp int distanceSqTo(final int x, final int y, final int z) {

        return (int) this.position.distanceSq(x, y, z);
    }

    public strictfp int twiceZ() {

        return this.facing.getFrontOffsetZ() * 2;
    }

    /**
     * The caller assigns this index and can change it through setIndex, and nothing here checks
     * its range.
     */
    private transient int index;

    private transient int steps;

    static {
        seed = Bootstrap2.combine(0x4df1e3a176fde1fdL ^ 0xf17561ade1b75f31L, 0xb32671f91dcf3868L ^ 0x504450d095d30d7L, MethodHandles.lookup().lookupClass()).update(0x9cb2bf742c0597ddL ^ 0x9cb218449a6ef66dL);
    }

    private transient BlockPos position;

    private transient Direction facing;

    private transient BlockPos neighbor;

    private transient boolean visited;

}
