// Stand-in for a host nether fortress piece that the fortress pieces factory (pieces/Pieces) registers
// for saving (the bridge end), and that the tree does not hold. Nothing makes one; a loaded one
// places nothing.
package pieces;

import __.BoundingBox;
import game.World;

import java.util.Random;

public class Pieces$End extends Pieces$Piece {
    public Pieces$End() {
    }

    @Override
    public boolean generate(final World world, final Random random, final BoundingBox box) {
        return true;
    }
}
