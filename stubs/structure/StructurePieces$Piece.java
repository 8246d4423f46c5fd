// Stand-in for the host's stronghold piece base: a structure piece with the entrance kind of its
// doorway (kind), the steps that add the next stronghold piece in front of it or to its left or
// right (through the stronghold pieces factory, structure.StructurePieces), and the helpers its
// pieces build with: a doorway of a kind, a fill with a block selector, the liquid check. The callers
// name the same step in several ways (generateChildForward, attachNext, addForwardPiece,
// addNextPiece, addBranchAhead; generateChildLeft, addBranchLeft, addLeftPiece; placeDoor,
// placeEntrance; getRandomDoor, randomEntrance, randomDoor; fillRandomized, fillWithRandomBlocks;
// isBlocked, isObstructed; isValidBox, isBoxValid); each does the same as its partner.
// Other names pointed here: per file DungeonPieces$Room, Pieces$RoomPiece, StructurePieces.BasePiece
// where they mean the stronghold piece base.
package structure;

import __.BoundingBox;
import game.BlockSelector;
import game.Blocks;
import game.Direction;
import game.Material;
import game.StructurePiece;
import game.World;

import java.util.List;
import java.util.Random;

public abstract class StructurePieces$Piece extends StructurePiece {
    protected StructurePieces$Piece$Entrance kind = StructurePieces$Piece$Entrance.OPENING;

    public StructurePieces$Piece() {
    }

    protected StructurePieces$Piece(final int depth) {
        super(depth);
    }

    /** isAboveGround under the name the stronghold pieces call. */
    protected static boolean isValidBox(final BoundingBox box) {
        return isAboveGround(box);
    }

    protected static boolean isBoxValid(final BoundingBox box) {
        return isValidBox(box);
    }

    protected static boolean isPlaceable(final BoundingBox box) {
        return isValidBox(box);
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

    protected StructurePiece addBranchAhead(final StructurePieces$Start start, final List pieces,
            final Random random, final int offset, final int height) {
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

    /** A doorway kind picked at random. */
    protected StructurePieces$Piece$Entrance getRandomDoor(final Random random) {
        final StructurePieces$Piece$Entrance[] kinds = StructurePieces$Piece$Entrance.values();
        return kinds[random.nextInt(kinds.length)];
    }

    protected StructurePieces$Piece$Entrance randomEntrance(final Random random) {
        return this.getRandomDoor(random);
    }

    protected StructurePieces$Piece$Entrance randomDoor(final Random random) {
        return this.getRandomDoor(random);
    }

    /** Places a doorway of the given kind, 3 wide and 3 high, with its lower left corner at local x, y, z. */
    protected void placeDoor(final World world, final Random random, final BoundingBox box,
            final StructurePieces$Piece$Entrance door, final int x, final int y, final int z) {
        this.fillWithBlocks(world, box, x, y, z, x + 2, y + 2, z, Blocks.AIR.getDefaultState(),
                Blocks.AIR.getDefaultState(), false);
    }

    protected void placeEntrance(final World world, final Random random, final BoundingBox box,
            final StructurePieces$Piece$Entrance door, final int x, final int y, final int z) {
        this.placeDoor(world, random, box, door, x, y, z);
    }

    /** Fills the local box from min to max with the blocks the selector picks (wall or inside). */
    protected void fillRandomized(final World world, final BoundingBox box, final int minX, final int minY,
            final int minZ, final int maxX, final int maxY, final int maxZ, final boolean existingOnly,
            final Random random, final BlockSelector selector) {
        this.fillRandomly(world, box, minX, minY, minZ, maxX, maxY, maxZ, existingOnly, random, selector);
    }

    protected void fillWithRandomBlocks(final World world, final BoundingBox box, final int minX, final int minY,
            final int minZ, final int maxX, final int maxY, final int maxZ, final boolean existingOnly,
            final Random random, final BlockSelector selector) {
        this.fillRandomized(world, box, minX, minY, minZ, maxX, maxY, maxZ, existingOnly, random, selector);
    }

    /** Whether a liquid lies in this piece's box within the given box (the piece is then not built). */
    protected boolean isBlocked(final World world, final BoundingBox box) {
        return this.isLiquidInBox(world, box);
    }

    protected boolean isObstructed(final World world, final BoundingBox box) {
        return this.isLiquidInBox(world, box);
    }

    /**
     * Adds the piece that joins this one on its left side (toward smaller x for a piece facing
     * north or south, smaller z for one facing west or east), shifted up by height and along the
     * side by offset; the new piece faces away from this one.
     */
    protected StructurePiece generateChildLeft(final StructurePieces$Start start, final List pieces,
            final Random random, final int height, final int offset) {
        if (this.facing == null) {
            return null;
        }
        final int y = this.boundingBox.minY + height;
        switch (this.facing) {
            case NORTH:
            case SOUTH:
                return StructurePieces.pick(start, pieces, random, this.boundingBox.minX - 1, y,
                        this.boundingBox.minZ + offset, Direction.WEST, this.getPieceDepth());
            case WEST:
            case EAST:
                return StructurePieces.pick(start, pieces, random, this.boundingBox.minX + offset, y,
                        this.boundingBox.minZ - 1, Direction.NORTH, this.getPieceDepth());
            default:
                return null;
        }
    }

    /** Like generateChildLeft, on the other side (greater x, or greater z). */
    protected StructurePiece generateChildRight(final StructurePieces$Start start, final List pieces,
            final Random random, final int height, final int offset) {
        if (this.facing == null) {
            return null;
        }
        final int y = this.boundingBox.minY + height;
        switch (this.facing) {
            case NORTH:
            case SOUTH:
                return StructurePieces.pick(start, pieces, random, this.boundingBox.maxX + 1, y,
                        this.boundingBox.minZ + offset, Direction.EAST, this.getPieceDepth());
            case WEST:
            case EAST:
                return StructurePieces.pick(start, pieces, random, this.boundingBox.minX + offset, y,
                        this.boundingBox.maxZ + 1, Direction.SOUTH, this.getPieceDepth());
            default:
                return null;
        }
    }

    protected StructurePiece addBranchLeft(final StructurePieces$Start start, final List pieces,
            final Random random, final int height, final int offset) {
        return this.generateChildLeft(start, pieces, random, height, offset);
    }

    protected StructurePiece addLeftPiece(final StructurePieces$Start start, final List pieces,
            final Random random, final int height, final int offset) {
        return this.generateChildLeft(start, pieces, random, height, offset);
    }

    protected StructurePiece addBranchRight(final StructurePieces$Start start, final List pieces,
            final Random random, final int height, final int offset) {
        return this.generateChildRight(start, pieces, random, height, offset);
    }

    protected StructurePiece addRightPiece(final StructurePieces$Start start, final List pieces,
            final Random random, final int height, final int offset) {
        return this.generateChildRight(start, pieces, random, height, offset);
    }

    // generateChildForward/Left/Right and isValidBox under the names structure/StructurePieces$Cottage calls.
    protected StructurePiece addForward(final StructurePieces$Start start, final List pieces, final Random random,
            final int offset, final int height) {
        return this.generateChildForward(start, pieces, random, offset, height);
    }

    protected StructurePiece addLeft(final StructurePieces$Start start, final List pieces, final Random random,
            final int offset, final int height) {
        return this.generateChildLeft(start, pieces, random, offset, height);
    }

    protected StructurePiece addRight(final StructurePieces$Start start, final List pieces, final Random random,
            final int offset, final int height) {
        return this.generateChildRight(start, pieces, random, offset, height);
    }

    protected static boolean canPlace(final BoundingBox box) {
        return isValidBox(box);
    }

    // addForwardPiece without its unused flag (game/StructurePieces$Tower).
    protected StructurePiece addForwardPiece(final StructurePieces$Start start, final List pieces,
            final Random random, final int offset, final int height) {
        return this.generateChildForward(start, pieces, random, offset, height);
    }

    // fillRandomized under the name __/RoomFactory calls.
    protected void fillBox(final World world, final BoundingBox box, final int minX, final int minY, final int minZ,
            final int maxX, final int maxY, final int maxZ, final boolean existingOnly, final Random random,
            final BlockSelector selector) {
        this.fillRandomized(world, box, minX, minY, minZ, maxX, maxY, maxZ, existingOnly, random, selector);
    }


    // fillRandomized, generateChildForward and isValidBox under the names __/RoomPiece calls.
    protected void fillRandom(final World world, final BoundingBox box, final int minX, final int minY, final int minZ,
            final int maxX, final int maxY, final int maxZ, final boolean existingOnly, final Random random,
            final BlockSelector selector) {
        this.fillRandomized(world, box, minX, minY, minZ, maxX, maxY, maxZ, existingOnly, random, selector);
    }

    protected StructurePiece addChild(final StructurePieces$Start start, final List pieces, final Random random,
            final int offset, final int height) {
        return this.generateChildForward(start, pieces, random, offset, height);
    }

    protected static boolean validate(final BoundingBox box) {
        return isValidBox(box);
    }
}
