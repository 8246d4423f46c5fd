// Stand-in for the host's stronghold portal room piece, which the tree lacks: a plain stone room (11 by 8
// by 16) with its doorway; no piece is added from it. Other names pointed here: StructurePieces$Farm (the
// stronghold pieces factory's name for it).
package structure;

import __.BoundingBox;
import game.Direction;
import game.StructurePiece;
import game.World;

import java.util.List;
import java.util.Random;

public class StructurePieces$PortalRoom extends StructurePieces$Piece {
    public StructurePieces$PortalRoom() {
    }

    public StructurePieces$PortalRoom(final int depth, final Random random, final BoundingBox box,
            final Direction facing) {
        super(depth);
        this.facing = facing;
        this.kind = this.getRandomDoor(random);
        this.boundingBox = box;
    }

    @Override
    public boolean generate(final World world, final Random random, final BoundingBox box) {
        if (this.isLiquidInBox(world, box)) {
            return false;
        }
        this.fillRandomized(world, box, 0, 0, 0, 10, 7, 15, true, random, StructurePieces.stones());
        this.placeDoor(world, random, box, this.kind, 4, 1, 0);
        return true;
    }

    public static StructurePieces$PortalRoom create(final List pieces, final Random random, final int x,
            final int y, final int z, final Direction facing, final int depth) {
        final BoundingBox box = BoundingBox.createOriented(x, y, z, -4, -1, 0, 11, 8, 16, facing);
        if (!isValidBox(box) || StructurePiece.findIntersecting(pieces, box) != null) {
            return null;
        }
        return new StructurePieces$PortalRoom(depth, random, box, facing);
    }
}
