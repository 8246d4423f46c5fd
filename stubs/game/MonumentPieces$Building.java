// Stand-in for the host's ocean monument main building: the piece the monument start
// (game/MonumentGenerator$Start) makes, which in the host lays out the grid of room definitions and
// the rooms of the monument (the tree's room fitters and rooms, structure/RoomPieces$*). The tree does
// not hold it, so, like the missing stronghold pieces, it places nothing and adds no room. Its box
// is the 58 by 58 footprint the start centres on the chunk (29 either side), over the whole height.
package game;

import __.BoundingBox;

import java.util.Random;

public class MonumentPieces$Building extends StructurePiece {
    public MonumentPieces$Building() {
    }

    public MonumentPieces$Building(final Random random, final int x, final int z, final Direction facing) {
        super(0);
        this.facing = facing;
        this.boundingBox = new BoundingBox(x, 0, z, x + 57, World.HEIGHT - 1, z + 57);
    }

    @Override
    public boolean generate(final World world, final Random random, final BoundingBox box) {
        return true;
    }
}
