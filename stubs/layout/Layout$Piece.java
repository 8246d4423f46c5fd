// Stand-in for the host's ocean monument room piece under the layout names: a monument piece
// (worldgen.Structure) made for one layout/Layout$Node cell, holding its facing and its cell. The
// tree does not hold the rooms, so it places nothing. Other names pointed here: none.
package layout;

import __.BoundingBox;
import game.Direction;
import game.World;
import worldgen.Structure;

import java.util.Random;

abstract class Layout$Piece extends Structure {
    protected Layout$Node node;

    protected Layout$Piece(final Direction facing, final Layout$Node node) {
        this.facing = facing;
        this.node = node;
    }

    @Override
    public boolean generate(final World world, final Random random, final BoundingBox box) {
        return true;
    }
}
