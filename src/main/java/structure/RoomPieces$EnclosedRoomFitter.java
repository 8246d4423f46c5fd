/*
 * Fitter for a room closed on every side. fits tests the west, east, north, south and up openings
 * in that order and returns false at the first one that is set. The down opening is never
 * examined, so a definition open only downward is accepted. create claims the definition and
 * builds an enclosed room piece facing the given direction.
 */
package structure;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.Direction;
import worldgen.Structure;

final class RoomPieces$EnclosedRoomFitter
implements RoomPieces$RoomFitter {
    private static transient long seed = Bootstrap2.combine(0x27383b04115b5d0dL ^ 0x77bdd73242c60810L,
            0x581fce64280cce27L ^ 0xa43b1efb7e4aa572L, MethodHandles.lookup().lookupClass())
            .update(0x19b8b97aaa70a142L ^ 0x19b898b95c3d0bf1L);
    public static transient boolean abortFlag;
    
    @Override
    public strictfp boolean fits(final RoomPieces$RoomDefinition definition) {
        final long key = RoomPieces$EnclosedRoomFitter.seed ^ (0x475bff3d17ad2fd2L ^ 0x475be07ddc33713aL);
        final String[] flags = FlowState.current();
        try {
            // Without a flag array, a room open only upward passes the four side checks and is
            // rejected only at the last test.
            int n2 = definition.hasOpening[Direction.WEST.getIndex()] ? 1 : 0;
            // a non-null flag array returns the value of the current check right away
            if (flags != null) {
                return n2 != 0;
            }
            if (n2 != 0) {
                return false;
            }
            // While abortFlag is set, each checkpoint reached after a closed side throws a
            // NullPointerException instead of moving on to the next side.
            if (RoomPieces$EnclosedRoomFitter.abortFlag) {
                throw null;
            }
            n2 = definition.hasOpening[Direction.EAST.getIndex()] ? 1 : 0;
            if (flags != null) {
                return n2 != 0;
            }
            if (RoomPieces$EnclosedRoomFitter.abortFlag) {
                throw null;
            }
            if (n2 != 0) {
                return false;
            }
            if (RoomPieces$EnclosedRoomFitter.abortFlag) {
                throw null;
            }
            n2 = definition.hasOpening[Direction.NORTH.getIndex()] ? 1 : 0;
            if (flags != null) {
                return n2 != 0;
            }
            if (RoomPieces$EnclosedRoomFitter.abortFlag) {
                throw null;
            }
            if (n2 != 0) {
                return false;
            }
            if (RoomPieces$EnclosedRoomFitter.abortFlag) {
                throw null;
            }
            n2 = definition.hasOpening[Direction.SOUTH.getIndex()] ? 1 : 0;
            if (flags != null) {
                return n2 != 0;
            }
            if (RoomPieces$EnclosedRoomFitter.abortFlag) {
                throw null;
            }
            if (n2 != 0) {
                return false;
            }
            if (RoomPieces$EnclosedRoomFitter.abortFlag) {
                throw null;
            }
            n2 = definition.hasOpening[Direction.UP.getIndex()] ? 1 : 0;
            if (flags != null) {
                return n2 != 0;
            }
            if (RoomPieces$EnclosedRoomFitter.abortFlag) {
                throw null;
            }
            if (n2 != 0) {
                return false;
            }
            if (RoomPieces$EnclosedRoomFitter.abortFlag) {
                throw null;
            }
            return true;
        }
        catch (FlowException exception) {
            throw rethrow(exception);
        }
    }
    
    private static final strictfp FlowException rethrow(final FlowException exception) {
        return exception;
    }
    
    @Override
    public strictfp Structure create(final Direction facing, final RoomPieces$RoomDefinition definition, final Random random) {
        // Only this definition is claimed, and its connections are left free for other pieces.
        definition.claimed = true;
        return new RoomPieces$EnclosedRoom(facing, definition, random);
    }
}
