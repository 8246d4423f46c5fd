/*
 * Defines a room piece seven blocks wide, eleven high and seven deep for a piece-based structure
 * generator. create derives the piece's bounding box from a position and orientation, and rejects
 * the box when it is invalid or overlaps a piece already in the list. addChildren attaches a
 * follow-on piece through addNextPiece with the root piece. generate writes blocks in local
 * coordinates 0..6 by 0..10 by 0..6, clipped to the given box. Each FlowException caught here is
 * rethrown unchanged.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;
import __.BoundingBox;
import pieces.Pieces$RootPiece;
import pieces.Pieces$Piece;

public final class BuildingPieces$TallRoom extends Pieces$Piece
{
    /**
     * Computed once when the class loads, from fixed values and this class's lookup class; create
     * and generate only fold it into a local value.
     */
    private static transient long flowKey = Bootstrap2.combine(0x61a77556a71d747eL ^ 0x6fafd657ba14c5a8L,
            0xbee7bde960f13cafL ^ 0x36cc2eea0891ae3L, MethodHandles.lookup().lookupClass())
            .update(0x165e9fc4605285L ^ 0x16fbe8876cf37bL);
    /**
     * When set, create raises NullPointerException through throw null, and so does each column
     * pass in generate.
     */
    public static transient boolean flowGuard;
    
    @Override
    public strictfp void addChildren(final StructurePiece start, final List list, final Random random) {
        // start must be the fortress start (Pieces$RootPiece); any other piece fails the cast with a
        // ClassCastException.
        this.addNextPiece((Pieces$RootPiece)start, list, random, 6, 2, false);
    }
    
    public BuildingPieces$TallRoom(final int type, final Random random, final BoundingBox bounds, final Direction orientation) {
        super(type);
        this.facing = orientation;
        this.boundingBox = bounds;
    }
    
    public BuildingPieces$TallRoom() {
    }
    
    /**
     * The box starts two blocks to the side of (x, y, z) and spans 7 wide, 11 high and 7 deep,
     * turned by orientation. A null result means the room cannot be placed there.
     */
    public static final strictfp BuildingPieces$TallRoom create(final List list, final Random random, final int x, final int y, final int z, final int type, final Direction orientation) {
        long l = flowKey ^ (0x991ebf623777c46cL ^ 0x991ea2e0504c9757L);
        final FlowException failure;
        final BoundingBox pieceBounds = BoundingBox.forPiece(x, y, z, -2, 0, 0, 7, 11, 7, orientation);
        try {
            if (!isValidBox(pieceBounds)) {
                return null;
            }
        }
        catch (FlowException ex) {
            throw passThrough(ex);
        }
        try {
            // Any piece in list whose box overlaps this one rejects placement.
            if (StructurePiece.findIntersecting(list, pieceBounds) != null) {
                return null;
            }
        }
        catch (FlowException ex) {
            throw passThrough(ex);
        }
        try {
            if (flowGuard) {
                throw null;
            }
            final BuildingPieces$TallRoom room = new BuildingPieces$TallRoom(type, random, pieceBounds, orientation);
            if (flowGuard) {
                throw null;
            }
            return room;
        }
        catch (FlowException ex) {
            failure = ex;
        }
        throw passThrough(failure);
    }
    
    /**
     * Returns its argument unchanged, so each catch rethrows the same FlowException.
     */
    private static final strictfp FlowException passThrough(final FlowException ex) {
        return ex;
    }
    
    @Override
    public strictfp boolean generate(final World world, final Random random, final BoundingBox box) {
        long l = flowKey ^ (0x89400a59db246d95L ^ 0x89407c9af73369d5L);
        // Two-block-thick floor of base blocks across the whole footprint, at y 0 to 1.
        this.fillBox(world, box, 0, 0, 0, 6, 1, 6, Blocks.baseBlock.defaultState(), Blocks.baseBlock.defaultState(), false);
        // Fills the whole space above the floor, y 2 to 10, with the accent block before the walls
        // are drawn, so the calls below overwrite parts of it.
        this.fillBox(world, box, 0, 2, 0, 6, 10, 6, Blocks.accentBlock.defaultState(), Blocks.accentBlock.defaultState(), false);
        // The front wall at z = 0 covers only x 0 to 1 and x 5 to 6, which leaves x 2 to 4 for the
        // lintel and detail row added further down.
        this.fillBox(world, box, 0, 2, 0, 1, 8, 0, Blocks.baseBlock.defaultState(), Blocks.baseBlock.defaultState(), false);
        this.fillBox(world, box, 5, 2, 0, 6, 8, 0, Blocks.baseBlock.defaultState(), Blocks.baseBlock.defaultState(), false);
        this.fillBox(world, box, 0, 2, 1, 0, 8, 6, Blocks.baseBlock.defaultState(), Blocks.baseBlock.defaultState(), false);
        this.fillBox(world, box, 6, 2, 1, 6, 8, 6, Blocks.baseBlock.defaultState(), Blocks.baseBlock.defaultState(), false);
        this.fillBox(world, box, 1, 2, 6, 5, 8, 6, Blocks.baseBlock.defaultState(), Blocks.baseBlock.defaultState(), false);
        // Detail-block openings from y 3 to 5: one three wide on the x = 0 wall and two single
        // columns on the x = 6 wall.
        this.fillBox(world, box, 0, 3, 2, 0, 5, 4, Blocks.detailBlock.defaultState(), Blocks.detailBlock.defaultState(), false);
        this.fillBox(world, box, 6, 3, 2, 6, 5, 2, Blocks.detailBlock.defaultState(), Blocks.detailBlock.defaultState(), false);
        this.fillBox(world, box, 6, 3, 4, 6, 5, 4, Blocks.detailBlock.defaultState(), Blocks.detailBlock.defaultState(), false);
        // Staircase along z = 5 that climbs toward x = 1. Each column is one block taller than the
        // last: x = 5 tops out at y 2, x = 4 at y 3, x = 3 at y 4, x = 2 at y 5 and x = 1 at y 6.
        this.placeBlock(world, Blocks.baseBlock.defaultState(), 5, 2, 5, box);
        this.fillBox(world, box, 4, 2, 5, 4, 3, 5, Blocks.baseBlock.defaultState(), Blocks.baseBlock.defaultState(), false);
        this.fillBox(world, box, 3, 2, 5, 3, 4, 5, Blocks.baseBlock.defaultState(), Blocks.baseBlock.defaultState(), false);
        this.fillBox(world, box, 2, 2, 5, 2, 5, 5, Blocks.baseBlock.defaultState(), Blocks.baseBlock.defaultState(), false);
        final String[] markerArray = FlowState.current();
        this.fillBox(world, box, 1, 2, 5, 1, 6, 5, Blocks.baseBlock.defaultState(), Blocks.baseBlock.defaultState(), false);
        final String[] markers = markerArray;
        // Upper floor at y = 7 over x 1 to 5 and z 1 to 4, one block above the top stair step.
        this.fillBox(world, box, 1, 7, 1, 5, 7, 4, Blocks.baseBlock.defaultState(), Blocks.baseBlock.defaultState(), false);
        // Replaces part of the x = 6 wall at y 8 with the accent block.
        this.fillBox(world, box, 6, 8, 2, 6, 8, 4, Blocks.accentBlock.defaultState(), Blocks.accentBlock.defaultState(), false);
        // Lintel over the front gap at x 2 to 4, from y 6 to 8, with a row of detail blocks
        // beneath it at y 5.
        this.fillBox(world, box, 2, 6, 0, 4, 8, 0, Blocks.baseBlock.defaultState(), Blocks.baseBlock.defaultState(), false);
        this.fillBox(world, box, 2, 5, 0, 4, 5, 0, Blocks.detailBlock.defaultState(), Blocks.detailBlock.defaultState(), false);
        // Fills downwards from y = -1 under each column of the 7x7 footprint; the marker array steers the loop.
        int x = 0;
        int checkX;
        try {
            if (markers == null) {
                checkX = 1;
            }
            else {
                checkX = 0;
            }
        }
        catch (FlowException ex) {
            throw passThrough(ex);
        }
        // With markers null, checkX starts at 1, so each pass tests x <= 6 before visiting a
        // column. x runs 0 to 6; at x = 7, start becomes 1 and the method returns true.
        while (true) {
            int start;
            if (checkX != 0) {
                if (x <= 6) {
                    checkX = 0;
                    continue;
                }
                start = 1;
                if (markers == null) {
                    return start != 0;
                }
            }
            else {
                start = 0;
                if (flowGuard) {
                    throw null;
                }
            }
            int z = start;
            int checkZ;
            if (markers != null) {
                checkZ = 0;
            }
            else {
                checkZ = 1;
            }
            // With markers null, each pass tests z <= 6 before filling, so z takes 0 to 6. At z =
            // 7, x advances and control goes back to the outer bound test.
            while (true) {
                if (checkZ != 0) {
                    if (z <= 6) {
                        checkZ = 0;
                        continue;
                    }
                    if (markers == null) {
                        x++;
                        checkX = 1;
                        break;
                    }
                }
                else {
                    // When markers is null, this runs once for each of the 49 columns (x, z).
                    this.fillDownwards(world, Blocks.baseBlock.defaultState(), x, -1, z, box);
                }
                z++;
                checkZ = 1;
            }
        }
    }
}
