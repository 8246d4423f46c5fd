// Stand-in for the host's ocean monument single-cell room, which structure/RoomPieces$SimpleRoomFitter
// makes for one room definition; the tree does not hold it, so it places nothing. Its box is the one
// cell of the definition (the fitter claims that cell alone), laid out by the monument piece base.
package structure;

import __.BoundingBox;
import game.Direction;
import game.World;
import worldgen.Structure;

import java.util.Random;

public class RoomPieces$SimpleRoom extends Structure {
    public RoomPieces$SimpleRoom() {
    }

    public RoomPieces$SimpleRoom(final Direction facing, final RoomPieces$RoomDefinition definition, final Random random) {
        super(1, facing, definition, 1, 1, 1);
    }

    @Override
    public boolean generate(final World world, final Random random, final BoundingBox box) {
        return true;
    }
}
