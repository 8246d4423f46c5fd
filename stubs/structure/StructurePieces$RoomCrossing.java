// Stand-in for the host's stronghold room crossing piece, which the tree lacks: a plain stone room (11 by 7
// by 11) with its doorway, from which the next piece is added ahead through a doorway in its far wall.
// Other names pointed here: StructurePieces$Field (the stronghold pieces factory's name for it).
package structure;

import __.BoundingBox;
import game.Direction;
import game.StructurePiece;
import game.World;

import java.util.List;
import java.util.Random;

public class StructurePieces$RoomCrossing extends StructurePieces$Piece {
    public StructurePieces$RoomCrossing() {
    }

    public StructurePieces$RoomCrossing(final int depth, final Random random, final BoundingBox box,
            final Direction facing) {
        super(depth);
        this.facing = facing;
        this.kind = this.getRandomDoor(random);
        this.boundingBox = box;
    }

    @Override
    public void addChildren(final StructurePiece start, final List pieces, final Random random) {
        this.generateChildForward((StructurePieces$Start) start, pieces, random, 4, 1);
    }

    @Override
    public boolean generate(final World world, final Random random, final BoundingBox box) {
        if (this.isLiquidInBox(world, box)) {
            return false;
        }
        this.fillRandomized(world, box, 0, 0, 0, 10, 6, 10, true, random, StructurePieces.stones());
        this.placeDoor(world, random, box, this.kind, 4, 1, 0);
        this.placeDoor(world, random, box, StructurePieces$Piece$Entrance.OPENING, 4, 1, 10);
        return true;
    }

    public static StructurePieces$RoomCrossing create(final List pieces, final Random random, final int x,
            final int y, final int z, final Direction facing, final int depth) {
        final BoundingBox box = BoundingBox.createOriented(x, y, z, -4, -1, 0, 11, 7, 11, facing);
        if (!isValidBox(box) || StructurePiece.findIntersecting(pieces, box) != null) {
            return null;
        }
        return new StructurePieces$RoomCrossing(depth, random, box, facing);
    }
}
