// Stand-in for the host's ocean monument two-by-two-cell room that layout/Layout$QuadRule makes;
// places nothing (see Layout$Piece). Other names pointed here: none.
package layout;

import game.Direction;

import java.util.Random;

final class Layout$QuadPiece extends Layout$Piece {
    Layout$QuadPiece(final Direction facing, final Layout$Node node, final Random random) {
        super(facing, node);
    }
}
