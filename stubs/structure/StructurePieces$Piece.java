// Stand-in for the host's stronghold piece base: a structure piece with the entrance kind of its
// doorway and the step that adds the next stronghold piece in front of it (through the stronghold
// pieces factory, structure.StructurePieces). The callers name that step generateChildForward,
// attachNext, addForwardPiece and addNextPiece; each does the same.
package structure;

import game.Direction;
import game.StructurePiece;

import java.util.List;
import java.util.Random;

public abstract class StructurePieces$Piece extends StructurePiece {
    protected StructurePieces$Piece$Entrance kind = StructurePieces$Piece$Entrance.OPENING;

    public StructurePieces$Piece() {
    }

    protected StructurePieces$Piece(final int depth) {
        super(depth);
    }

    /**
     * Adds the piece that joins this one in front of it, shifted sideways by offset and up by
     * height (in this piece's local coordinates); the new piece is one level deeper.
     */
    protected StructurePiece generateChildForward(final StructurePieces$Start start, final List pieces,
            final Random random, final int offset, final int height) {
        if (this.facing == null) {
            return null;
        }
        final int y = this.boundingBox.minY + height;
        switch (this.facing) {
            case NORTH:
                return StructurePieces.pick(start, pieces, random, this.boundingBox.minX + offset, y,
                        this.boundingBox.minZ - 1, this.facing, this.getPieceDepth());
            case SOUTH:
                return StructurePieces.pick(start, pieces, random, this.boundingBox.minX + offset, y,
                        this.boundingBox.maxZ + 1, this.facing, this.getPieceDepth());
            case WEST:
                return StructurePieces.pick(start, pieces, random, this.boundingBox.minX - 1, y,
                        this.boundingBox.minZ + offset, this.facing, this.getPieceDepth());
            case EAST:
                return StructurePieces.pick(start, pieces, random, this.boundingBox.maxX + 1, y,
                        this.boundingBox.minZ + offset, this.facing, this.getPieceDepth());
            default:
                return null;
        }
    }

    protected StructurePiece generateChildForward(final StructurePieces$Start start, final List pieces,
            final Random random, final int offset, final int height, final boolean unused) {
        return this.generateChildForward(start, pieces, random, offset, height);
    }

    protected StructurePiece attachNext(final StructurePieces$Start start, final List pieces, final Random random,
            final int offset, final int height) {
        return this.generateChildForward(start, pieces, random, offset, height);
    }

    protected StructurePiece addForwardPiece(final StructurePieces$Start start, final List pieces,
            final Random random, final int offset, final int height, final boolean unused) {
        return this.generateChildForward(start, pieces, random, offset, height);
    }

    protected StructurePiece addNextPiece(final StructurePieces$Start start, final List pieces, final Random random,
            final int offset, final int height, final boolean unused) {
        return this.generateChildForward(start, pieces, random, offset, height);
    }
}
