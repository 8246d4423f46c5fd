// Stand-in for the host's ocean monument closed single-cell room (a cell with no openings), which structure/RoomPieces$EnclosedRoomFitter
// makes for one room definition; the tree does not hold it, so it places nothing. Its box is the one
// cell of the definition (the fitter claims that cell alone), laid out by the monument piece base.
package structure;

import __.BoundingBox;
import game.Direction;
import game.World;
import worldgen.Structure;

import java.util.Random;

public class RoomPieces$EnclosedRoom extends Structure {
    public RoomPieces$EnclosedRoom() {
    }

    public RoomPieces$EnclosedRoom(final Direction facing, final RoomPieces$RoomDefinition definition, final Random random) {
        super(1, facing, definition, 1, 1, 1);
    }

    @Override
    public boolean generate(final World world, final Random random, final BoundingBox box) {
        return true;
    }
}
