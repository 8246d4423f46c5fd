/*
 * Decides whether a two-cell room fits a grid cell and builds it, using NORTH as the main side and
 * the SOUTH neighbour as the fallback. fits and create apply the same test (NORTH open and the
 * NORTH neighbour not claimed), and create marks two cells claimed so later checks reject them.
 * When FlowState.current() returns non-null, both methods skip that test: fits only checks the
 * NORTH opening and create builds on the given cell.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.Direction;
import worldgen.Structure;
import structure.RoomPieces$RoomFitter;
import structure.RoomPieces$RoomDefinition;
import structure.RoomPieces$DoubleZRoom;

final class Selector implements RoomPieces$RoomFitter {
    /**
     * When set, each guarded step ends with throw null, which raises a NullPointerException
     * instead of continuing.
     */
    public static transient boolean disabled;
    private static transient long key;

    private static final strictfp FlowException passThrough(FlowException throwable) {
        return throwable;
    }

    static {
        // Runs once at class load, deriving key from Bootstrap2.combine with this class as the
        // lookup class.
        key = Bootstrap2.combine(0x68c27e98a39a94cbl ^ 0xb083e5be361d571bl, 0x59b57188931918abl ^ 0x3639ea6f8f73f76el, MethodHandles.lookup().lookupClass()).update(0xd95edf1381a21fd8l ^ 0xd95ec22969e9c9c3l);
    }

    // True when the cell is open on the main side and the neighbour there is not yet visited.
    @Override
    public strictfp boolean fits(RoomPieces$RoomDefinition cell) {
        long l = key ^ (0x9d51b53eeb34204cL ^ 0x9d51bfc51d86ec64L);
        String[] flags = FlowState.current();
        try {
            if (flags != null) {
                // With flags present the claimed check is skipped, so a cell whose NORTH neighbour
                // is already claimed still fits.
                return cell.open[Direction.NORTH.index()];
            }
            if (!cell.open[Direction.NORTH.index()]) {
                return false;
            }
            if (disabled) throw null;
            // A claimed NORTH neighbour already belongs to another room, so the two-cell room
            // cannot extend into it.
            if (cell.neighbors[Direction.NORTH.index()].claimed) {
                if (disabled) throw null;
                return false;
            }
            if (disabled) throw null;
            return true;
        }
        catch (FlowException runtimeException) {
            try {
                // Each nested catch rethrows the same FlowException object, so callers receive the
                // original exception unchanged.
                throw Selector.passThrough(runtimeException);
            }
            catch (FlowException runtimeException2) {
                try {
                    throw Selector.passThrough(runtimeException2);
                }
                catch (FlowException runtimeException3) {
                    throw Selector.passThrough(runtimeException3);
                }
            }
        }
    }

    // Keeps the cell when the main side can be taken, otherwise moves to the alternate neighbour;
    // that cell and its main-side neighbour are then marked visited.
    @Override
    public strictfp Structure create(Direction direction, RoomPieces$RoomDefinition cell, Random random) {
        long l = key ^ (0xdbf5942ebbb64ea8L ^ 0xdbf58566460a3f4dL);
        String[] flags = FlowState.current();
        try {
            RoomPieces$RoomDefinition target = cell;
            if (flags == null) {
                if (cell.open[Direction.NORTH.index()]) {
                    if (disabled) throw null;
                    if (cell.neighbors[Direction.NORTH.index()].claimed) {
                        if (disabled) throw null;
                        // Example: NORTH is open but its neighbour is claimed, so the room moves
                        // to the SOUTH neighbour instead.
                        target = cell.neighbors[Direction.SOUTH.index()];
                        if (disabled) throw null;
                    }
                } else {
                    target = cell.neighbors[Direction.SOUTH.index()];
                    if (disabled) throw null;
                }
            }
            // The target and its NORTH neighbour are both claimed before building, so later fits
            // calls reject cells that would reuse them.
            target.claimed = true;
            RoomPieces$RoomDefinition next = target.neighbors[Direction.NORTH.index()];
            next.claimed = true;
            // The room is built on target, which may differ from the cell passed in.
            return new RoomPieces$DoubleZRoom(direction, target, random);
        }
        catch (FlowException runtimeException) {
            try {
                throw Selector.passThrough(runtimeException);
            }
            catch (FlowException runtimeException2) {
                try {
                    throw Selector.passThrough(runtimeException2);
                }
                catch (FlowException runtimeException3) {
                    throw Selector.passThrough(runtimeException3);
                }
            }
        }
    }
}
