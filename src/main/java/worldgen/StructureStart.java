/*
 * Builds one structure layout for chunk (n, n2). A start piece is placed at the chunk's block
 * position and asked for its children, then pending children are expanded in a random order until
 * none are left. After that the bounding box is computed and the layout is recalculated against
 * the world.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;
import game.World;
import game.StructurePiece;
import structure.PieceAssembly;
import structure.StructurePieces;
import structure.StructurePieces$Start;

final public class StructureStart  extends PieceAssembly
{
    public static transient  boolean               debugFlag;
 private static transient  long                    cipherKey                  = Bootstrap2.combine(0x273711bfdb7b344bL ^ 0xc40f2c1c5990ac88L, 0xd3879ba38ae0a1efL ^ 0x9d363957965db743L, MethodHandles.lookup().lookupClass()).update(0x4eb753e4e3a5fd22L ^ 0x4eb774b556c11b4bL);
    public StructureStart() {
    }

    public StructureStart(final World level, final Random random, final int n, final int n2) {
        super(n, n2);
        long cipherKey1 = StructureStart.cipherKey ^ (0x6104ee7841b7c65bL ^ 0x61049a60230eb743L);
        // Called before any piece is created.
        StructurePieces.ensureLoaded();
        final String[] cacheNames = FlowState.current();
        // The chunk coordinates are scaled to block coordinates (a shift plus an offset) for the
        // start piece's position.
        final StructurePieces$Start piece = new StructurePieces$Start((int) ((long) 476280581 ^ 476280581), random,
                (n << (int) ((long) 2134295057 ^ 2134295061)) + (int) ((long) 961324927 ^ 961324925),
                (n2 << (int) ((long) 757161545 ^ 757161549)) + (int) ((long) -52499853 ^ -52499855));

        this.pieces.add(piece);

        // The first child expansion adds this piece's children to the pending children list.
        piece.addChildren(piece, this.pieces, random);
        final List children = piece.children;
        // Expand pending child pieces in random order until none are left
        boolean checkEmpty = cacheNames == null;
        while (!checkEmpty || !children.isEmpty()) {
            ((StructurePiece) children.remove(random.nextInt(children.size()))).addChildren(piece, this.pieces, random);
            checkEmpty = true;
        }
        // The bounding box is computed only after every piece exists, so it covers the whole
        // layout.
        this.calculateBoundingBox();
        this.recalculate(level, random, (int) ((long) 1961080896 ^ 1961080906));
    }
}
