/*
 * Builds a brick crossing piece for a structure made of pieces: 13 blocks wide and deep and 14
 * high in local coordinates. create orients a bounding box from a start point and direction. It
 * returns null when that box is rejected or overlaps a piece already in the list, and otherwise
 * constructs the piece with that box and direction. generate then writes blocks in a fixed order:
 * floor, cleared interior, walls and roof, parapet, inner fences, a cross-shaped brick layer with
 * fillDownwards columns, and finally a lava block at the centre whose tick is scheduled.
 * addChildren attaches one forward piece at the doorway. The methods share the key value and the
 * disabled flag, which makes create and generate throw NullPointerException wherever it is tested.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;
import world.BlockPos;
import __.BoundingBox;
import pieces.Pieces$RootPiece;
import pieces.Pieces$Piece;

public final class StructurePieces$Crossing extends Pieces$Piece {
    /**
     * Computed once during class initialisation by Bootstrap2.combine over two constants and this
     * class, then passed through update; each method derives its own local value from it by XOR.
     */
    private static transient long key = Bootstrap2.combine(0x43c9bd781d2b07fbL, 0x1d5b649193163ffdL,
            MethodHandles.lookup().lookupClass()).update(0xd17fe0214e84L);
    /**
     * Public and mutable; while it is true, each test of it in create and generate executes throw
     * null, which raises NullPointerException.
     */
    public static transient boolean disabled;

    /**
     * Returns a new piece or null, so the caller must check for null before adding the result;
     * null means the oriented box failed isValidBox or met a piece already in list.
     */
    public static final strictfp StructurePieces$Crossing create(final List list, final Random random, final int fromX,
            final int fromY, final int fromZ, final Direction rotatable, final int offset) {
        long localKey = key ^ 0x2f59ad096496L;
        // The offsets -5, -3, 0 shift the box away from the start point, and the sizes 13, 14, 13
        // match the local range generate uses: x and z from 0 to 12, y from 0 to 13.
        final BoundingBox boundingBox = BoundingBox.createOriented(fromX, fromY, fromZ, -5, -3, 0, 13, 14, 13, rotatable);
        StructurePieces$Crossing piece;
        FlowException error;
        try {
            // An invalid box ends creation early with null, before any overlap search is made.
            if (!isValidBox(boundingBox)) {
                piece = null;
                return piece;
            }
            // A non-null result from findIntersecting means the space is taken by another piece in
            // list, so no piece is built.
            if (StructurePiece.findIntersecting(list, boundingBox) != null) {
                piece = null;
                return piece;
            }
        } catch (FlowException caught) {
            // Any FlowException from the checks is rethrown as the same object, never wrapped.
            try {
                throw passThrough(caught);
            } catch (FlowException rethrown) {
                error = rethrown;
                throw passThrough(error);
            }
        }
        try {
            // Tested both before and after construction; a piece is returned only if disabled
            // stays false through both tests.
            if (disabled) {
                throw null;
            }
            // The int named offset becomes the superclass constructor argument, alongside the
            // validated box and the direction.
            piece = new StructurePieces$Crossing(offset, random, boundingBox, rotatable);
            if (disabled) {
                throw null;
            }
            return piece;
        } catch (FlowException caught) {
            error = caught;
        }
        // Only reached when construction threw a FlowException; the same object propagates to the
        // caller.
        throw passThrough(error);
    }

    @Override
    public strictfp boolean generate(final World iBlockAccess, final Random random, final BoundingBox boundingBox) {
        long localKey = key ^ 0x14afe34d13daL;
        // Two-layer brick floor at y 3 and 4 over the full 13 by 13 footprint.
        fill(iBlockAccess, boundingBox, 0, 3, 0, 12, 4, 12, Blocks.BRICKS.getDefaultState(), Blocks.BRICKS.getDefaultState(), false);
        // Clears everything from y 5 to 13 to air before the walls go in, so anything already
        // inside the piece above the floor is removed.
        fill(iBlockAccess, boundingBox, 0, 5, 0, 12, 13, 12, Blocks.AIR.getDefaultState(), Blocks.AIR.getDefaultState(), false);
        // Side walls two blocks thick, here at x 0-1 and two lines below at x 11-12, full height 5
        // to 12 and full depth.
        fill(iBlockAccess, boundingBox, 0, 5, 0, 1, 12, 12, Blocks.BRICKS.getDefaultState(), Blocks.BRICKS.getDefaultState(), false);
        // Only whether this array is null is ever tested, through its copy flagsCopy; the parapet,
        // inner fences, cross layer, columns and centre steps below all follow the null branches.
        String[] flags = FlowState.current();
        fill(iBlockAccess, boundingBox, 11, 5, 0, 12, 12, 12, Blocks.BRICKS.getDefaultState(), Blocks.BRICKS.getDefaultState(), false);
        // The end walls at z 11-12 and, further down, z 0-1 are two blocks at x 2-4 and 8-10 plus
        // a lintel at x 5-7 from y 9, which leaves a doorway 3 wide and 4 high (y 5 to 8) in each.
        fill(iBlockAccess, boundingBox, 2, 5, 11, 4, 12, 12, Blocks.BRICKS.getDefaultState(), Blocks.BRICKS.getDefaultState(), false);
        fill(iBlockAccess, boundingBox, 8, 5, 11, 10, 12, 12, Blocks.BRICKS.getDefaultState(), Blocks.BRICKS.getDefaultState(), false);
        fill(iBlockAccess, boundingBox, 5, 9, 11, 7, 12, 12, Blocks.BRICKS.getDefaultState(), Blocks.BRICKS.getDefaultState(), false);
        fill(iBlockAccess, boundingBox, 2, 5, 0, 4, 12, 1, Blocks.BRICKS.getDefaultState(), Blocks.BRICKS.getDefaultState(), false);
        fill(iBlockAccess, boundingBox, 8, 5, 0, 10, 12, 1, Blocks.BRICKS.getDefaultState(), Blocks.BRICKS.getDefaultState(), false);
        fill(iBlockAccess, boundingBox, 5, 9, 0, 7, 12, 1, Blocks.BRICKS.getDefaultState(), Blocks.BRICKS.getDefaultState(), false);
        String[] flagsCopy = flags;
        // Roof slab over the inner area, x and z 2 to 10, at y 11-12.
        fill(iBlockAccess, boundingBox, 2, 11, 2, 10, 12, 10, Blocks.BRICKS.getDefaultState(), Blocks.BRICKS.getDefaultState(), false);
        // Fences across the top of the z 0 doorway at y 8, so its open part is y 5 to 7.
        fill(iBlockAccess, boundingBox, 5, 8, 0, 7, 8, 0, Blocks.FENCE.getDefaultState(), Blocks.FENCE.getDefaultState(), false);
        // the loop bounds are only checked while flagsCopy is null
        int coord = 1;
        FlowException error;
        int checkBound;
        try {
            // Each loop below keeps a flag that forces its bound test on the next pass; with
            // flagsCopy null the first pass also tests the bound, so each loop acts like a counted
            // for loop.
            if (flagsCopy == null) {
                checkBound = 1;
            } else {
                checkBound = 0;
            }
        } catch (FlowException caught) {
            error = caught;
            throw passThrough(error);
        }
        while (true) {
            if (checkBound != 0) {
                // With coord starting at 1 and stepping by 2, the parapet body runs for 1, 3, 5,
                // 7, 9 and 11; at 13 the test fails and the corner step below runs.
                if (coord <= 11) {
                    checkBound = 0;
                    continue;
                }
                // Fence blocks on top-row corner positions at y 13, placed after the parapet
                // pattern has been laid.
                setBlock(iBlockAccess, Blocks.FENCE.getDefaultState(), 0, 13, 0, boundingBox);
                setBlock(iBlockAccess, Blocks.FENCE.getDefaultState(), 0, 13, 12, boundingBox);
                setBlock(iBlockAccess, Blocks.FENCE.getDefaultState(), 0, 13, 0, boundingBox);
                setBlock(iBlockAccess, Blocks.FENCE.getDefaultState(), 12, 13, 0, boundingBox);
                // coord is reused as the z position of the inner fences.
                coord = 3;
                if (flagsCopy == null) {
                    FlowException error2;
                    int checkBound2;
                    try {
                        if (flagsCopy == null) {
                            checkBound2 = 1;
                        } else {
                            checkBound2 = 0;
                        }
                    } catch (FlowException caught) {
                        error2 = caught;
                        throw passThrough(error2);
                    }
                    while (true) {
                        if (checkBound2 != 0) {
                            // coord takes 3, 5, 7 and 9 here; at 11 the fence body is skipped and
                            // the cross layer is built.
                            if (coord <= 9) {
                                checkBound2 = 0;
                                continue;
                            }
                            // Two brick strips at y 2, x 4-8 across all z and z 4-8 across all x,
                            // form a cross-shaped layer under the floor.
                            fill(iBlockAccess, boundingBox, 4, 2, 0, 8, 2, 12, Blocks.BRICKS.getDefaultState(), Blocks.BRICKS.getDefaultState(), false);
                            fill(iBlockAccess, boundingBox, 0, 2, 4, 12, 2, 8, Blocks.BRICKS.getDefaultState(), Blocks.BRICKS.getDefaultState(), false);
                            // The four arms of the cross at y 0-1, each stopping at the edge of
                            // the centre square x and z 4-8, which these fills leave untouched.
                            fill(iBlockAccess, boundingBox, 4, 0, 0, 8, 1, 3, Blocks.BRICKS.getDefaultState(), Blocks.BRICKS.getDefaultState(), false);
                            fill(iBlockAccess, boundingBox, 4, 0, 9, 8, 1, 12, Blocks.BRICKS.getDefaultState(), Blocks.BRICKS.getDefaultState(), false);
                            fill(iBlockAccess, boundingBox, 0, 0, 4, 3, 1, 8, Blocks.BRICKS.getDefaultState(), Blocks.BRICKS.getDefaultState(), false);
                            fill(iBlockAccess, boundingBox, 9, 0, 4, 12, 1, 8, Blocks.BRICKS.getDefaultState(), Blocks.BRICKS.getDefaultState(), false);
                            // coord now runs over x 4 to 8 for the columns under the two arms that
                            // run along z.
                            coord = 4;
                            if (flagsCopy == null) {
                                int checkBound3;
                                try {
                                    if (flagsCopy == null) {
                                        checkBound3 = 1;
                                    } else {
                                        checkBound3 = 0;
                                    }
                                } catch (FlowException caught) {
                                    throw passThrough(caught);
                                }
                                while (true) {
                                    int first;
                                    if (checkBound3 != 0) {
                                        // For each coord from 4 to 8 the row loop further down
                                        // handles rows 0 to 2; at 9 the test fails and the
                                        // mirrored columns along x are built instead.
                                        if (coord <= 8) {
                                            checkBound3 = 0;
                                            continue;
                                        }
                                        first = 0;
                                        if (flagsCopy == null) {
                                            // Second column pass with the axes swapped: row is the
                                            // x distance from each side, column the z position 4
                                            // to 8.
                                            int row = first;
                                            int checkRow;
                                            if (flagsCopy != null) {
                                                checkRow = 0;
                                            } else {
                                                checkRow = 1;
                                            }
                                            while (true) {
                                                if (checkRow != 0) {
                                                    // Rows 0, 1 and 2 are done at this point, so every
                                                    // column exists and only the centre remains.
                                                    if (row > 2) {
                                                        // Brick platform at y 5 over x and z 5-7; its middle
                                                        // block is replaced by lava a few calls later.
                                                        fill(iBlockAccess, boundingBox, 5, 5, 5, 7, 5, 7,
                                                                Blocks.BRICKS.getDefaultState(),
                                                                Blocks.BRICKS.getDefaultState(), false);
                                                        // Clears the shaft under the centre from y 1 to 4,
                                                        // with a single brick at y 0 as its floor.
                                                        fill(iBlockAccess, boundingBox, 6, 1, 6, 6, 4, 6,
                                                                Blocks.AIR.getDefaultState(),
                                                                Blocks.AIR.getDefaultState(), false);
                                                        setBlock(iBlockAccess, Blocks.BRICKS.getDefaultState(), 6, 0, 6,
                                                                boundingBox);
                                                        setBlock(iBlockAccess, Blocks.LAVA.getDefaultState(), 6, 5, 6,
                                                                boundingBox);
                                                        // World position of the lava block at local (6, 5,
                                                        // 6), used both for the containment test and as the
                                                        // tick position.
                                                        BlockPos center = new BlockPos(getWorldX(6, 6), getWorldY(5),
                                                                getWorldZ(6, 6));
                                                        int result;
                                                        FlowException error3;
                                                        try {
                                                            // 1 when the lava position lies in the section being
                                                            // generated, else 0.
                                                            result = boundingBox.contains(center) ? 1 : 0;
                                                            if (flagsCopy != null) {
                                                                return result != 0;
                                                            }
                                                            // When the lava lies outside this section, generate
                                                            // returns true without scheduling, so the tick is
                                                            // only scheduled from the section that contains it.
                                                            if (result == 0) {
                                                                result = 1;
                                                                return result != 0;
                                                            }
                                                        } catch (FlowException caught) {
                                                            try {
                                                                throw passThrough(caught);
                                                            } catch (FlowException rethrown) {
                                                                error3 = rethrown;
                                                                throw passThrough(error3);
                                                            }
                                                        }
                                                        try {
                                                            if (disabled) {
                                                                throw null;
                                                            }
                                                            // Schedules a tick for the lava block at center,
                                                            // passing on the caller's random.
                                                            iBlockAccess.scheduleTick(Blocks.LAVA, center, random);
                                                        } catch (FlowException caught) {
                                                            error3 = caught;
                                                            throw passThrough(error3);
                                                        }
                                                        if (disabled) {
                                                            throw null;
                                                        }
                                                        // Normal end of generate; the result is true whether
                                                        // or not the containment test passed.
                                                        result = 1;
                                                        return result != 0;
                                                    }
                                                    checkRow = 0;
                                                    continue;
                                                }
                                                int column = 4;
                                                int checkColumn;
                                                if (flagsCopy != null) {
                                                    checkColumn = 0;
                                                } else {
                                                    checkColumn = 1;
                                                }
                                                while (true) {
                                                    if (checkColumn != 0) {
                                                        // Columns 4 to 8 each get one call per side; at 9
                                                        // the row advances.
                                                        if (column <= 8) {
                                                            checkColumn = 0;
                                                            continue;
                                                        }
                                                        if (flagsCopy == null) {
                                                            row++;
                                                            checkRow = 1;
                                                            break;
                                                        }
                                                    } else {
                                                        // For row r and column c the calls use x r and x 12
                                                        // - r; for example row 0, column 4 gives arguments
                                                        // (0, -1, 4) and (12, -1, 4), mirroring the columns
                                                        // built along z.
                                                        fillDownwards(iBlockAccess, Blocks.BRICKS.getDefaultState(), row,
                                                                -1, column, boundingBox);
                                                        fillDownwards(iBlockAccess, Blocks.BRICKS.getDefaultState(),
                                                                12 - row, -1, column, boundingBox);
                                                    }
                                                    column++;
                                                    checkColumn = 1;
                                                }
                                            }
                                        }
                                    } else {
                                        first = 0;
                                        if (disabled) {
                                            throw null;
                                        }
                                    }
                                    int row = first;
                                    int checkRow;
                                    if (flagsCopy != null) {
                                        checkRow = 0;
                                    } else {
                                        checkRow = 1;
                                    }
                                    while (true) {
                                        if (checkRow != 0) {
                                            // Rows 0 to 2 are handled for the current coord; at 3
                                            // the loop moves coord on by one.
                                            if (row <= 2) {
                                                checkRow = 0;
                                                continue;
                                            }
                                            if (flagsCopy == null) {
                                                coord++;
                                                checkBound3 = 1;
                                                break;
                                            }
                                        } else {
                                            // Columns at z row and z 12 - row from local y -1; for
                                            // example coord 5, row 2 gives (5, -1, 2) and (5, -1,
                                            // 10).
                                            fillDownwards(iBlockAccess, Blocks.BRICKS.getDefaultState(), coord, -1, row,
                                                    boundingBox);
                                            fillDownwards(iBlockAccess, Blocks.BRICKS.getDefaultState(), coord, -1,
                                                    12 - row, boundingBox);
                                        }
                                        row++;
                                        checkRow = 1;
                                    }
                                }
                            }
                        } else {
                            try {
                                // Inner fence pairs at y 7-8 on x 1 and x 11, just inside the side
                                // walls, at z 3, 5, 7 and 9.
                                fill(iBlockAccess, boundingBox, 1, 7, coord, 1, 8, coord, Blocks.FENCE.getDefaultState(), Blocks.FENCE.getDefaultState(), false);
                                fill(iBlockAccess, boundingBox, 11, 7, coord, 11, 8, coord, Blocks.FENCE.getDefaultState(), Blocks.FENCE.getDefaultState(), false);
                            } catch (FlowException caught) {
                                error2 = caught;
                                break;
                            }
                            if (disabled) {
                                throw null;
                            }
                        }
                        // Steps to the next odd z; after 9 the value 11 ends the fence loop.
                        coord += 2;
                        checkBound2 = 1;
                    }
                    // Reached only through the break after a FlowException from the inner fences,
                    // which is rethrown unchanged.
                    throw passThrough(error2);
                }
            } else {
                try {
                    // For coord c the parapet gets fence pairs at y 10-11 on all four outer faces;
                    // for example c = 3 puts them at x 3 on z 0 and 12, and at z 3 on x 0 and 12.
                    fill(iBlockAccess, boundingBox, coord, 10, 0, coord, 11, 0, Blocks.FENCE.getDefaultState(), Blocks.FENCE.getDefaultState(), false);
                    fill(iBlockAccess, boundingBox, coord, 10, 12, coord, 11, 12, Blocks.FENCE.getDefaultState(), Blocks.FENCE.getDefaultState(), false);
                    fill(iBlockAccess, boundingBox, 0, 10, coord, 0, 11, coord, Blocks.FENCE.getDefaultState(), Blocks.FENCE.getDefaultState(), false);
                    fill(iBlockAccess, boundingBox, 12, 10, coord, 12, 11, coord, Blocks.FENCE.getDefaultState(), Blocks.FENCE.getDefaultState(), false);
                    // On the top row y 13, bricks go at position c and fences at c + 1, so with c
                    // from 1 to 11 each edge alternates brick and fence from 1 to 12.
                    setBlock(iBlockAccess, Blocks.BRICKS.getDefaultState(), coord, 13, 0, boundingBox);
                    setBlock(iBlockAccess, Blocks.BRICKS.getDefaultState(), coord, 13, 12, boundingBox);
                    setBlock(iBlockAccess, Blocks.BRICKS.getDefaultState(), 0, 13, coord, boundingBox);
                    setBlock(iBlockAccess, Blocks.BRICKS.getDefaultState(), 12, 13, coord, boundingBox);
                    setBlock(iBlockAccess, Blocks.FENCE.getDefaultState(), coord + 1, 13, 0, boundingBox);
                    setBlock(iBlockAccess, Blocks.FENCE.getDefaultState(), coord + 1, 13, 12, boundingBox);
                    setBlock(iBlockAccess, Blocks.FENCE.getDefaultState(), 0, 13, coord + 1, boundingBox);
                    setBlock(iBlockAccess, Blocks.FENCE.getDefaultState(), 12, 13, coord + 1, boundingBox);
                } catch (FlowException caught) {
                    error = caught;
                    break;
                }
                if (disabled) {
                    throw null;
                }
            }
            // Moves coord to the next odd value so the bound test at the loop top decides whether
            // the parapet continues.
            coord += 2;
            checkBound = 1;
        }
        // Only reached after the break from a FlowException in the parapet body; it propagates as
        // the same object.
        throw passThrough(error);
    }

    /**
     * No-argument constructor; unlike the four-argument one, it sets no fields of its own.
     */
    public StructurePieces$Crossing() {
    }

    @Override
    public strictfp void addChildren(final StructurePiece start, final List list, final Random random) {
        // The values 5 and 3 match the -5 and -3 offsets used in create, so the next piece lines
        // up with the doorway corner at local (5, 3). The start is cast to Pieces$RootPiece,
        // so any other start type raises ClassCastException.
        addForwardPiece((Pieces$RootPiece) start, list, random, 5, 3, true);
    }

    // hands the exception back unchanged so the caller can throw it
    private static final strictfp FlowException passThrough(final FlowException exception) {
        return exception;
    }

    /**
     * super(n) runs first, then facing and boundingBox are set from the arguments; create passes
     * the box it already checked, so the stored box is the one tested against the list.
     */
    public StructurePieces$Crossing(final int n, final Random random, final BoundingBox boundingBox, final Direction rotatable) {
        super(n);
        this.facing = rotatable;
        this.boundingBox = boundingBox;
    }
}
