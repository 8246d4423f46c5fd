/*
 * Fitter for a room that spans its definition and the definition's east neighbour. fits accepts a
 * definition only when it has an east opening and the neighbour behind it is still unclaimed.
 * create then claims both and builds a Rule piece. The two are meant to run in that order, since
 * create reads the same east neighbour that fits inspected.
 */
package structure;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.Direction;
import worldgen.Structure;

final class RoomPieces$DoubleXRoomFitter
implements RoomPieces$RoomFitter {
    private static transient long seed = Bootstrap2.combine(0xed01dc3d5596e9a7L ^ 0x8183477fceebda4cL,
            0xefb81473da62ae04L ^ 0x3fc3b8d5c54b7efeL, MethodHandles.lookup().lookupClass())
            .update(0x3f2bce37620866a1L ^ 0x3f2b68ffa5bcfd79L);
    /**
     * Static switch shared by every call; while it is set, fits throws a NullPointerException at
     * the first checkpoint it reaches.
     */
    public static transient boolean abortFlag;
    
    @Override
    public strictfp Structure create(final Direction facing, final RoomPieces$RoomDefinition definition, final Random random) {
        // Claiming the neighbour as well makes a later fits call on another definition reject it,
        // because the unclaimed test below reads that same flag.
        definition.claimed = true;
        definition.connections[Direction.EAST.getIndex()].claimed = true;
        return new Rule(facing, definition, random);
    }
    
    @Override
    public strictfp boolean fits(final RoomPieces$RoomDefinition definition) {
        final long key = seed ^ (0x2ac4a6efd0ae88bfL ^ 0x2ac4c547ac593f53L);
        final String[] flags = FlowState.current();
        try {
            int n2 = definition.hasOpening[Direction.EAST.getIndex()] ? 1 : 0;
            // a non-null flag array returns the value of the current check right away
            if (flags != null) {
                return n2 != 0;
            }
            if (n2 == 0) {
                return false;
            }
            if (RoomPieces$DoubleXRoomFitter.abortFlag) {
                throw null;
            }
            // This reads the east neighbour, so that entry must be non-null whenever the east
            // opening is set; an east opening whose neighbour is already claimed ends at the false
            // below.
            n2 = definition.connections[Direction.EAST.getIndex()].claimed ? 1 : 0;
            if (flags != null) {
                return n2 != 0;
            }
            if (RoomPieces$DoubleXRoomFitter.abortFlag) {
                throw null;
            }
            if (n2 != 0) {
                return false;
            }
            if (RoomPieces$DoubleXRoomFitter.abortFlag) {
                throw null;
            }
            return true;
        }
        catch (FlowException exception) {
            // The exception passes through rethrow unchanged and is thrown again to the caller.
            throw rethrow(exception);
        }
    }
    
    private static final strictfp FlowException rethrow(final FlowException exception) {
        return exception;
    }
}
