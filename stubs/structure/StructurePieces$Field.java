// Stand-in for a host stronghold piece that the stronghold pieces factory (structure/StructurePieces)
// registers and picks under the name StructurePieces$Field, and that the tree does not hold. It never fits:
// pick() places nothing, so the factory goes on with its other pieces (abstract: none is ever built).
package structure;

import game.Direction;

import java.util.List;
import java.util.Random;

public abstract class StructurePieces$Field extends StructurePieces$Piece {
    public StructurePieces$Field() {
    }

    public static StructurePieces$Field pick(final List pieces, final Random random, final int x, final int y,
            final int z, final Direction facing, final int depth) {
        return null;
    }
}
