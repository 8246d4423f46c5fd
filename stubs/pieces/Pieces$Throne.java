// Stand-in for a host nether fortress piece that the fortress pieces factory (pieces/Pieces) lists and
// makes (its fifth primary entry: the throne room), and that the tree does not hold. It never fits:
// create() places nothing, so the factory goes on with its other pieces.
package pieces;

import __.BoundingBox;
import game.Direction;
import game.World;

import java.util.List;
import java.util.Random;

public class Pieces$Throne extends Pieces$Piece {
    public Pieces$Throne() {
    }

    public static Pieces$Throne create(final List pieces, final Random random, final int x, final int y, final int z,
            final int depth, final Direction facing) {
        return null;
    }

    @Override
    public boolean generate(final World world, final Random random, final BoundingBox box) {
        return true;
    }
}
