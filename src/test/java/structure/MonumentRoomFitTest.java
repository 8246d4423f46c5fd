package structure;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import game.Direction;

/** Which room shape an ocean monument puts on a cell of its room grid. */
public class MonumentRoomFitTest {

    private static RoomPieces$RoomDefinition cell(int index) {
        return new RoomPieces$RoomDefinition(index);
    }

    private static void open(RoomPieces$RoomDefinition from, Direction side, RoomPieces$RoomDefinition to) {
        from.hasOpening[side.getIndex()] = true;
        from.connections[side.getIndex()] = to;
    }

    @Test
    public void wideRoomsNeedAFreeOpenNeighbourOnEverySideTheySpan() {
        RoomPieces$RoomDefinition here = cell(0);
        RoomPieces$RoomDefinition east = cell(1);
        RoomPieces$RoomDefinition up = cell(25);
        RoomPieces$RoomDefinition eastUp = cell(26);
        open(here, Direction.EAST, east);
        open(here, Direction.UP, up);
        open(east, Direction.UP, eastUp);
        RoomPieces$RoomFitter wide = new RoomPieces$DoubleXRoomFitter();
        RoomPieces$RoomFitter square = new RoomPieces$DoubleRoomFitHelper();
        assertTrue(wide.fits(here));
        assertTrue(square.fits(here));
        eastUp.claimed = true;
        assertTrue(wide.fits(here));
        assertFalse(square.fits(here));
        east.claimed = true;
        assertFalse(wide.fits(here));
        here.hasOpening[Direction.EAST.getIndex()] = false;
        east.claimed = false;
        assertFalse(wide.fits(here));
    }

    @Test
    public void anEnclosedRoomTakesOnlyACellWithNoSideOrUpwardOpening() {
        RoomPieces$RoomFitter enclosed = new RoomPieces$EnclosedRoomFitter();
        RoomPieces$RoomDefinition closed = cell(3);
        open(closed, Direction.DOWN, cell(0));
        assertTrue(enclosed.fits(closed));
        for (Direction side : new Direction[] {Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.UP}) {
            RoomPieces$RoomDefinition cell = cell(3);
            open(cell, side, cell(4));
            assertFalse(side.toString(), enclosed.fits(cell));
        }
    }
}
