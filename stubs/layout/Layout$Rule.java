// Stand-in for the host's ocean monument room fitter under the layout names (the same concept as
// structure/RoomPieces$RoomFitter, over layout/Layout$Node cells): accepts tells whether a room type
// suits a cell, build claims the cells and makes the room piece. Other names pointed here: none.
package layout;

import game.Direction;

import java.util.Random;

interface Layout$Rule {
    boolean accepts(Layout$Node node);

    Layout$Piece build(Direction facing, Layout$Node node, Random random);
}
