// Stand-in for the host's ocean monument room that spans two cells along the north-south axis,
// which __/Selector (its room fitter) makes for a room definition and its north neighbour; the tree
// does not hold it, so it places nothing. Its box is the two cells, laid out by the monument piece
// base. Other names pointed here: Grid.CellStep (__/Selector).
package structure;

import __.BoundingBox;
import game.Direction;
import game.World;
import worldgen.Structure;

import java.util.Random;

public class RoomPieces$DoubleZRoom extends Structure {
    public RoomPieces$DoubleZRoom() {
    }

    public RoomPieces$DoubleZRoom(final Direction facing, final RoomPieces$RoomDefinition definition, final Random random) {
        super(1, facing, definition, 1, 1, 2); // as structure/RoomPieces$WalledRoom:32 (1, 1, 1: one cell), two along z
    }

    @Override
    public boolean generate(final World world, final Random random, final BoundingBox box) {
        return true;
    }
}
