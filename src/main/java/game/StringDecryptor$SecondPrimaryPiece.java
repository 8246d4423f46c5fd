package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;
import __.BoundingBox;
import pieces.Pieces$RootPiece;
import pieces.Pieces$Piece;

public class StringDecryptor$SecondPrimaryPiece extends Pieces$Piece {
    private static transient int[] $SWITCH_TABLE$Placement$Kind;
    private static transient long seedValue = Bootstrap2.combine(0x62e82c9c134d329aL, 0xcbc691d2ce21bd2fL,
            MethodHandles.lookup().lookupClass()).update(0x7c5058eb6332L);
    public static transient boolean disable;

    /**
     * Builds the ordinal-to-case table once and caches it in the static field, so later calls
     * return that same array. Case numbers run 1 to 6, and a constant missing at runtime leaves
     * its slot at 0, which only the default case matches.
     */
    static final strictfp int[] $SWITCH_TABLE$Placement$Kind() {
        try {
            long key = seedValue ^ 0x3f064e89ed9dL;
            try {
                int[] cached = $SWITCH_TABLE$Placement$Kind;
                if (cached != null) {
                    return cached;
                }
            } catch (NoSuchFieldError e) {
                throw unwrap(e);
            }
            int[] table = new int[Direction.values().length];
            // a constant missing at runtime is skipped
            try {
                table[Direction.DOWN.ordinal()] = 1;
                if (disable) {
                    throw null;
                }
            } catch (NoSuchFieldError e) {
            }
            try {
                table[Direction.EAST.ordinal()] = 6;
                if (disable) {
                    throw null;
                }
            } catch (NoSuchFieldError e) {
            }
            try {
                table[Direction.NORTH.ordinal()] = 3;
                if (disable) {
                    throw null;
                }
            } catch (NoSuchFieldError e) {
            }
            try {
                table[Direction.SOUTH.ordinal()] = 4;
                if (disable) {
                    throw null;
                }
            } catch (NoSuchFieldError e) {
            }
            try {
                table[Direction.UP.ordinal()] = 2;
                if (disable) {
                    throw null;
                }
            } catch (NoSuchFieldError e) {
            }
            try {
                table[Direction.WEST.ordinal()] = 5;
                if (disable) {
                    throw null;
                }
            } catch (NoSuchFieldError e) {
            }
            $SWITCH_TABLE$Placement$Kind = table;
            return table;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Hands back the same exception unchanged.
     */
    private static final strictfp Throwable unwrap(final Throwable exception) {
        return exception;
    }

    /**
     * Returns null when the region fails validate or when Decoder.check finds a match for it in
     * veto1. Otherwise it builds a piece of the given size and kind.
     */
    public static final strictfp StringDecryptor$SecondPrimaryPiece create(List veto1, Random random, int x, int y, int z, Direction kind, int size) {
        long key = seedValue ^ 0x2995a62d750aL;
        // The box is 19 by 10 by 19, offset by -8, -3 and 0 from x, y and z, and oriented by kind.
        BoundingBox region = BoundingBox.create(x, y, z, -8, -3, 0, 19, 10, 19, kind);
        if (!validate(region)) {
            return null;
        } else if (StructurePiece.find(veto1, region) != null) {
            return null;
        } else {
            if (disable) {
                throw null;
            }
            StringDecryptor$SecondPrimaryPiece placement = new StringDecryptor$SecondPrimaryPiece(size, random, region, kind);
            if (disable) {
                throw null;
            }
            return placement;
        }
    }

    public StringDecryptor$SecondPrimaryPiece() {}

    @Override
    public strictfp boolean generate(World layout, Random random, BoundingBox region) {
        long key = seedValue ^ 0x4556979a3ac6L;
        // Each fill takes two corner triples relative to the region. The first two form a cross in
        // the 19 by 19 plan, one arm covering 7..11 by 0..18 and the other 0..18 by 7..11.
        fill(layout, region, 7, 3, 0, 11, 4, 18, Blocks.primary.rollValue(), Blocks.primary.rollValue(), false);
        fill(layout, region, 0, 3, 7, 18, 4, 11, Blocks.primary.rollValue(), Blocks.primary.rollValue(), false);
        fill(layout, region, 8, 5, 0, 10, 7, 18, Blocks.secondary.rollValue(), Blocks.secondary.rollValue(), false);
        fill(layout, region, 0, 5, 8, 18, 7, 10, Blocks.secondary.rollValue(), Blocks.secondary.rollValue(), false);
        fill(layout, region, 7, 5, 0, 7, 5, 7, Blocks.primary.rollValue(), Blocks.primary.rollValue(), false);
        fill(layout, region, 7, 5, 11, 7, 5, 18, Blocks.primary.rollValue(), Blocks.primary.rollValue(), false);
        String[] labels = FlowState.current();
        fill(layout, region, 11, 5, 0, 11, 5, 7, Blocks.primary.rollValue(), Blocks.primary.rollValue(), false);
        fill(layout, region, 11, 5, 11, 11, 5, 18, Blocks.primary.rollValue(), Blocks.primary.rollValue(), false);
        fill(layout, region, 0, 5, 7, 7, 5, 7, Blocks.primary.rollValue(), Blocks.primary.rollValue(), false);
        fill(layout, region, 11, 5, 7, 18, 5, 7, Blocks.primary.rollValue(), Blocks.primary.rollValue(), false);
        fill(layout, region, 0, 5, 11, 7, 5, 11, Blocks.primary.rollValue(), Blocks.primary.rollValue(), false);
        fill(layout, region, 11, 5, 11, 18, 5, 11, Blocks.primary.rollValue(), Blocks.primary.rollValue(), false);
        fill(layout, region, 7, 2, 0, 11, 2, 5, Blocks.primary.rollValue(), Blocks.primary.rollValue(), false);
        fill(layout, region, 7, 2, 13, 11, 2, 18, Blocks.primary.rollValue(), Blocks.primary.rollValue(), false);
        fill(layout, region, 7, 0, 0, 11, 1, 3, Blocks.primary.rollValue(), Blocks.primary.rollValue(), false);
        fill(layout, region, 7, 0, 15, 11, 1, 18, Blocks.primary.rollValue(), Blocks.primary.rollValue(), false);
        if (labels == null) {
            // j and 18 - j mirror each other, so j = 0..2 covers rows 0, 1, 2 and 18, 17, 16 under
            // both ends of one arm.
            for (int i = 7; i <= 11; i++) {
                if (disable) {
                    throw null;
                }
                for (int j = 0; j <= 2; j++) {
                    fillColumn(layout, Blocks.primary.rollValue(), i, -1, j, region);
                    fillColumn(layout, Blocks.primary.rollValue(), i, -1, 18 - j, region);
                }
            }
            fill(layout, region, 0, 2, 7, 5, 2, 11, Blocks.primary.rollValue(), Blocks.primary.rollValue(), false);
            fill(layout, region, 13, 2, 7, 18, 2, 11, Blocks.primary.rollValue(), Blocks.primary.rollValue(), false);
            fill(layout, region, 0, 0, 7, 3, 1, 11, Blocks.primary.rollValue(), Blocks.primary.rollValue(), false);
            fill(layout, region, 15, 0, 7, 18, 1, 11, Blocks.primary.rollValue(), Blocks.primary.rollValue(), false);
            // This is the same mirroring for the other arm, with i and 18 - i.
            for (int i = 0; i <= 2; i++) {
                if (disable) {
                    throw null;
                }
                for (int j = 7; j <= 11; j++) {
                    fillColumn(layout, Blocks.primary.rollValue(), i, -1, j, region);
                    fillColumn(layout, Blocks.primary.rollValue(), 18 - i, -1, j, region);
                }
            }
            return true;
        }
        // with labels present only the first column pair is laid, over and over without end
        if (disable) {
            throw null;
        }
        for (int j = 0; ; j++) {
            if (j <= 2) {
                fillColumn(layout, Blocks.primary.rollValue(), 7, -1, j, region);
                fillColumn(layout, Blocks.primary.rollValue(), 7, -1, 18 - j, region);
            }
        }
    }

    @Override
    public strictfp void addChildren(StructurePiece decoder, List blocks, Random random) {
        // The cast throws ClassCastException unless decoder is a StartTemplate. The forward child
        // uses offsets 8 and 3, and both side children use 3 and 8.
        attachForward((Pieces$RootPiece) decoder, blocks, random, 8, 3, false);
        attachSide((Pieces$RootPiece) decoder, blocks, random, 3, 8, false);
        attachOtherSide((Pieces$RootPiece) decoder, blocks, random, 3, 8, false);
    }

    public StringDecryptor$SecondPrimaryPiece(int size, Random random, BoundingBox region, Direction picker) {
        super(size);
        facing = picker;
        this.boundingBox = region;
    }

    /**
     * Both switch branches build the same box, x..x+18 by 64..73 by y..y+18, so the picked kind
     * changes only the stored kind and not the bounds.
     */
    protected StringDecryptor$SecondPrimaryPiece(Random random, int x, int y) {
        super(0);
        long key = seedValue ^ 0x228cccd443c6L;
        facing = Direction.Plane.HORIZONTAL.random(random);
        switch ($SWITCH_TABLE$Placement$Kind()[facing.ordinal()]) {
            case 3:
            case 4:
                boundingBox = new BoundingBox(x, 64, y, x + 19 - 1, 73, y + 19 - 1);
                if (disable) {
                    throw null;
                }
                break;
            default:
                boundingBox = new BoundingBox(x, 64, y, x + 19 - 1, 73, y + 19 - 1);
                break;
        }
    }

    /**
     * Generic erasure lets any Throwable, checked ones included, escape undeclared. The method
     * never returns normally, and its return type exists only so callers can write "throw
     * rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
