// Stand-in for the host's ocean monument two-cell room that layout/Layout$PairRule makes (a cell and
// one neighbour); places nothing (see Layout$Piece). Other names pointed here: none.
package layout;

import game.Direction;

import java.util.Random;

final class Layout$PairPiece extends Layout$Piece {
    Layout$PairPiece(final Direction facing, final Layout$Node node, final Random random) {
        super(facing, node);
    }
}
