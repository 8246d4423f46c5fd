// Stand-in for the host's nether fortress piece base: a structure piece of the fortress that adds
// the next fortress piece in front of it or to one side, chosen by weight from the entries the
// fortress start (pieces/Pieces$RootPiece) keeps, and made by the fortress pieces factory
// (pieces/Pieces.createPiece). The weighted choice itself is host code that the tree does not hold,
// so, like the missing stronghold and village pieces, each step here adds no piece (null) and a
// fortress is its start piece alone. The pieces name the steps in several ways (attachForward,
// attachSide, attachOtherSide; addNextPiece, addNextPieceX, addNextPieceZ; addForwardPiece, addChild,
// addNext, generateChildForward, generatePart; placeEdge, placeColumn, placeCorner); each does the
// same. Other names pointed here: per file Template, Feature, Fortress$Feature, __.Piece,
// StructurePieces$Piece and Pieces$Piece where they mean the fortress piece base.
package pieces;

import __.BoundingBox;
import game.Block;
import game.BlockState;
import game.StructurePiece;
import game.World;

import java.util.List;
import java.util.Random;

public abstract class Pieces$Piece extends StructurePiece {
    public Pieces$Piece() {
    }

    protected Pieces$Piece(final int depth) {
        super(depth);
    }

    /**
     * Adds the next fortress piece from the start's primary or secondary entries, offset and
     * height away; the stand-in adds none (see the class comment).
     */
    protected StructurePiece nextPiece(final StructurePiece start, final List pieces, final Random random,
            final int first, final int second, final boolean secondary) {
        return null;
    }

    protected StructurePiece generateChildForward(final StructurePiece start, final List pieces, final Random random,
            final int offset, final int height, final boolean secondary) {
        return this.nextPiece(start, pieces, random, offset, height, secondary);
    }

    protected StructurePiece generateChildLeft(final StructurePiece start, final List pieces, final Random random,
            final int height, final int offset, final boolean secondary) {
        return this.nextPiece(start, pieces, random, height, offset, secondary);
    }

    protected StructurePiece generateChildRight(final StructurePiece start, final List pieces, final Random random,
            final int height, final int offset, final boolean secondary) {
        return this.nextPiece(start, pieces, random, height, offset, secondary);
    }

    // the same steps under the names the fortress pieces call
    protected StructurePiece attachForward(final StructurePiece start, final List pieces, final Random random,
            final int offset, final int height, final boolean secondary) {
        return this.generateChildForward(start, pieces, random, offset, height, secondary);
    }

    protected StructurePiece attachSide(final StructurePiece start, final List pieces, final Random random,
            final int height, final int offset, final boolean secondary) {
        return this.generateChildLeft(start, pieces, random, height, offset, secondary);
    }

    protected StructurePiece attachOtherSide(final StructurePiece start, final List pieces, final Random random,
            final int height, final int offset, final boolean secondary) {
        return this.generateChildRight(start, pieces, random, height, offset, secondary);
    }

    protected StructurePiece addNextPiece(final StructurePiece start, final List pieces, final Random random,
            final int offset, final int height, final boolean secondary) {
        return this.generateChildForward(start, pieces, random, offset, height, secondary);
    }

    protected StructurePiece addNextPieceX(final StructurePiece start, final List pieces, final Random random,
            final int height, final int offset, final boolean secondary) {
        return this.generateChildLeft(start, pieces, random, height, offset, secondary);
    }

    protected StructurePiece addNextPieceZ(final StructurePiece start, final List pieces, final Random random,
            final int height, final int offset, final boolean secondary) {
        return this.generateChildRight(start, pieces, random, height, offset, secondary);
    }

    protected StructurePiece addForwardPiece(final StructurePiece start, final List pieces, final Random random,
            final int offset, final int height, final boolean secondary) {
        return this.generateChildForward(start, pieces, random, offset, height, secondary);
    }

    protected StructurePiece addChild(final StructurePiece start, final List pieces, final Random random,
            final int offset, final int height, final boolean secondary) {
        return this.generateChildForward(start, pieces, random, offset, height, secondary);
    }

    protected StructurePiece addNext(final StructurePiece start, final List pieces, final Random random,
            final int offset, final int height, final boolean secondary) {
        return this.generateChildForward(start, pieces, random, offset, height, secondary);
    }

    protected StructurePiece generatePart(final StructurePiece start, final List pieces, final Random random,
            final int offset, final int height, final boolean secondary) {
        return this.generateChildForward(start, pieces, random, offset, height, secondary);
    }

    protected StructurePiece placeEdge(final StructurePiece start, final List pieces, final Random random,
            final int offset, final int height, final boolean secondary) {
        return this.generateChildForward(start, pieces, random, offset, height, secondary);
    }

    protected StructurePiece placeColumn(final StructurePiece start, final List pieces, final Random random,
            final int height, final int offset, final boolean secondary) {
        return this.generateChildLeft(start, pieces, random, height, offset, secondary);
    }

    protected StructurePiece placeCorner(final StructurePiece start, final List pieces, final Random random,
            final int height, final int offset, final boolean secondary) {
        return this.generateChildRight(start, pieces, random, height, offset, secondary);
    }


    /** isAboveGround under the name client/StructurePieces$Straight (the bridge) calls. */
    protected static boolean isValidBox(final BoundingBox box) {
        return isAboveGround(box);
    }


    /** isAboveGround under the name game/StringDecryptor$SecondPrimaryPiece (fortress crossing) calls. */
    protected static boolean validate(final BoundingBox box) {
        return isAboveGround(box);
    }


    /** isAboveGround under the name game/StructurePieces$ChestCorridor (fortress corridor turn) calls. */
    protected static boolean isPlaceable(final BoundingBox box) {
        return isAboveGround(box);
    }


    /** The loot a fortress chest is filled from: the host's list is not in the tree, so it is empty. */
    protected static final List chestContents = new java.util.ArrayList();


    /** isAboveGround under the name worldgen/StringDecryptor$ThirdSecondaryPiece calls. */
    protected static boolean isValid(final BoundingBox box) {
        return isAboveGround(box);
    }


    /** isAboveGround under the name structure/Fortress$LargeRoom calls. */
    protected static boolean fits(final BoundingBox box) {
        return isAboveGround(box);
    }


    // isAboveGround and the side steps under the names __/Structure (fortress corridor crossing) calls.
    protected static boolean canPlace(final BoundingBox box) {
        return isAboveGround(box);
    }

    protected StructurePiece place(final StructurePiece start, final List pieces, final Random random,
            final int height, final int offset, final boolean secondary) {
        return this.generateChildLeft(start, pieces, random, height, offset, secondary);
    }

    protected StructurePiece placeAll(final StructurePiece start, final List pieces, final Random random,
            final int height, final int offset, final boolean secondary) {
        return this.generateChildRight(start, pieces, random, height, offset, secondary);
    }

    // fillWithBlocks, replaceAirAndLiquidDownwards and getMetadataWithOffset under the names
    // __/LargeStructure and __/SmallStructure (fortress bridge pieces) call.
    protected void placeBox(final World world, final BoundingBox box, final int minX, final int minY, final int minZ,
            final int maxX, final int maxY, final int maxZ, final BlockState edge, final BlockState inside,
            final boolean existingOnly) {
        this.fillWithBlocks(world, box, minX, minY, minZ, maxX, maxY, maxZ, edge, inside, existingOnly);
    }

    protected void fill(final World world, final BlockState state, final int x, final int y, final int z,
            final BoundingBox box) {
        this.replaceAirAndLiquidDownwards(world, state, x, y, z, box);
    }

    /** setBlockState under the name __/LargeStructure (the bridge stairs) calls. */
    protected void placeRow(final World world, final BlockState state, final int x, final int y, final int z,
            final BoundingBox box) {
        this.setBlockState(world, state, x, y, z, box);
    }

    protected int selectIndex(final Block block, final int meta) {
        return this.getMetadataWithOffset(block, meta);
    }
}
