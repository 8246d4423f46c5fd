package __;

import common.FlowState;

import java.lang.invoke.MethodHandles;

/**
 * One structure piece: generate builds and checks its bounding box, addChildren attaches
 * neighbouring pieces, and place fills its blocks into the box.
 */
public final class StringDecryptor$SecondSecondaryPiece extends pieces.Pieces$Piece {

    /**
     * Computed once when the class is initialised, from the class's own lookup, so every call
     * shares the same value.
     */
    private static transient long seedKey = common.Bootstrap2.combine(0x40ff1a35be7e349eL ^ 0x2b4f14a01f63e22eL, 0x7601c1b6050828cfL ^ 0x95563834c8017c1fL, MethodHandles.lookup().lookupClass()).update(0xf4498b907bbcfa27L ^ 0xf449572c008f3da7L);
    /**
     * When set, generate and the row loop in place throw a NullPointerException through "throw
     * null" instead of finishing.
     */
    public static transient boolean disabled;

    @Override
    public strictfp void addChildren(final game.StructurePiece which, final java.util.List boxes, final java.util.Random random) {
        // The cast throws ClassCastException if which is any Template that is not a
        // ShapedTemplate.
        pieces.Pieces$RootPiece _which = (pieces.Pieces$RootPiece) which;
        pieces.Pieces$RootPiece _which2 = (pieces.Pieces$RootPiece) which;
        // Edge, column and corner are attached in this fixed order, all sharing the same boxes
        // list and random.
        placeEdge(_which, boxes, random, (int) ((long) -625872153 ^ -625872154), (int) ((long) -242910897 ^ -242910897), (int) ((long) 475873228 ^ 475873229) != 0);
        placeColumn(_which2, boxes, random, (int) ((long) 948955504 ^ 948955504), (int) ((long) -762044296 ^ -762044295), (int) ((long) -838537600 ^ -838537599) != 0);
        placeCorner((pieces.Pieces$RootPiece) which, boxes, random, (int) ((long) 1586162497 ^ 1586162497), (int) ((long) -1010647792 ^ -1010647791), (int) ((long) -779483615 ^ -779483616) != 0);
        return;
    }

    /**
     * Returns null rather than a piece when the box fails validate or when findMatch reports an
     * existing piece in then for that box.
     */
    public static final strictfp StringDecryptor$SecondSecondaryPiece create(final java.util.List then, final java.util.Random random, final int n, final int abstraction, final int print, final game.Direction environment, final int format) {
        long i = seedKey ^ (0x9007dfc0acd4ade4L ^ 0x9007944fdf9b4bfdL);
        __.BoundingBox _box = __.BoundingBox.create(n, abstraction, print, (int) ((long) -1707238529L ^ (long) 1707238528L), (int) ((long) 1515424071L ^ (long) 1515424071L), (int) ((long) 996768880L ^ (long) 996768880L), (int) ((long) 639387208L ^ (long) 639387213L), (int) ((long) 974278289L ^ (long) 974278294L), (int) ((long) 2081184721L ^ (long) 2081184724L), environment);
        // Only a valid box is checked against the other pieces.
        if (!validate(_box)) {
            return null;
        }
        if (game.StructurePiece.find(then, _box) != null) {
            return null;
        }
        if (disabled) {
            throw null;
        }
        StringDecryptor$SecondSecondaryPiece _piece = new StringDecryptor$SecondSecondaryPiece(format, random, _box, environment);
        if (disabled) {
            throw null;
        }
        return _piece;
    }

    @Override
    public final strictfp boolean generate(final game.World placement, final java.util.Random random, final __.BoundingBox box) {
        long edge = seedKey ^ (0x717befc3897868e6L ^ 0x717b9d7fb0255456L);
        // Each fill lays the default state of one of the named blocks (SMALL, LARGE) on its edge
        // and inside alike.
        fillWithBlocks(placement, box, (int) ((long) -1721661117L ^ (long) -1721661117L), (int) ((long) 1826091726L ^ (long) 1826091726L), (int) ((long) -1958105672L ^ (long) -1958105672L), (int) ((long) -129593009L ^ (long) -129593013L), (int) ((long) -572706281L ^ (long) -572706282L), (int) ((long) 478948795L ^ (long) 478948799L), game.Blocks.SMALL.nextValue(), game.Blocks.SMALL.nextValue(), (int) ((long) 830587739 ^ 830587739) != 0);
        fillWithBlocks(placement, box, (int) ((long) 1105294450L ^ (long) 1105294450L), (int) ((long) 1379090707L ^ (long) 1379090705L), (int) ((long) -1167217811L ^ (long) -1167217811L), (int) ((long) 548030672L ^ (long) 548030676L), (int) ((long) -1622943178L ^ (long) -1622943181L), (int) ((long) 1304449677L ^ (long) 1304449673L), game.Blocks.LARGE.nextValue(), game.Blocks.LARGE.nextValue(), (int) ((long) 1110961760 ^ 1110961760) != 0);
        fillWithBlocks(placement, box, (int) ((long) 1340010535L ^ (long) 1340010535L), (int) ((long) -1958718526L ^ (long) -1958718528L), (int) ((long) -1751550881L ^ (long) -1751550881L), (int) ((long) -334483518L ^ (long) -334483518L), (int) ((long) -1307670794L ^ (long) -1307670797L), (int) ((long) 733906970L ^ (long) 733906970L), game.Blocks.SMALL.nextValue(), game.Blocks.SMALL.nextValue(), (int) ((long) 215621123 ^ 215621123) != 0);
        // Only tested against null in the loop below; its contents are never read.
        final java.lang.String[] _templates = FlowState.current();
        fillWithBlocks(placement, box, (int) ((long) -1528800516L ^ (long) -1528800520L), (int) ((long) -1694817477L ^ (long) -1694817479L), (int) ((long) -383486028L ^ (long) -383486028L), (int) ((long) 1683059844L ^ (long) 1683059840L), (int) ((long) -1460169625L ^ (long) -1460169630L), (int) ((long) -322652008L ^ (long) -322652008L), game.Blocks.SMALL.nextValue(), game.Blocks.SMALL.nextValue(), (int) ((long) -1989192885 ^ -1989192885) != 0);
        fillWithBlocks(placement, box, (int) ((long) -571042717L ^ (long) -571042717L), (int) ((long) 576316991L ^ (long) 576316989L), (int) ((long) 1728339038L ^ (long) 1728339034L), (int) ((long) -1765012253L ^ (long) -1765012253L), (int) ((long) 782362064L ^ (long) 782362069L), (int) ((long) -807853088L ^ (long) -807853084L), game.Blocks.SMALL.nextValue(), game.Blocks.SMALL.nextValue(), (int) ((long) -400516840 ^ -400516840) != 0);
        fillWithBlocks(placement, box, (int) ((long) 919663192L ^ (long) 919663196L), (int) ((long) -1000135789L ^ (long) -1000135791L), (int) ((long) 1002943462L ^ (long) 1002943458L), (int) ((long) 680983038L ^ (long) 680983034L), (int) ((long) 165018230L ^ (long) 165018227L), (int) ((long) -1912061357L ^ (long) -1912061353L), game.Blocks.SMALL.nextValue(), game.Blocks.SMALL.nextValue(), (int) ((long) -1841448284 ^ -1841448284) != 0);
        fillWithBlocks(placement, box, (int) ((long) 1995310882L ^ (long) 1995310882L), (int) ((long) 1928622710L ^ (long) 1928622704L), (int) ((long) -1302602658L ^ (long) -1302602658L), (int) ((long) -602484252L ^ (long) -602484256L), (int) ((long) -1108956069L ^ (long) -1108956067L), (int) ((long) -787002190L ^ (long) -787002186L), game.Blocks.SMALL.nextValue(), game.Blocks.SMALL.nextValue(), (int) ((long) -2035334615 ^ -2035334615) != 0);
        // Lays the layer one block below the piece, row by row; the flow hinges on whether _templates is null.
        int w = (int) ((long) -999415115L ^ (long) -999415115L);
        boolean _advance = _templates == null;
        while (true) {
            int d;
            if (_advance) {
                // The bound is inclusive, so the last row index itself is still laid.
                if (w <= (int) ((long) 458911 ^ 458907)) {
                    _advance = false;
                    continue;
                }
                d = (int) ((long) 804966482L ^ (long) 804966483L);
                if (_templates == null) {
                    return d != 0;
                }
            } else {
                d = (int) ((long) 1884524163L ^ (long) 1884524163L);
                if (disabled) {
                    throw null;
                }
            }
            boolean _next = _templates == null;
            while (true) {
                if (_next) {
                    // Inclusive bound on the position along a row; passing it ends the row.
                    if (d <= (int) ((long) 1913745034 ^ 1913745038)) {
                        _next = false;
                        continue;
                    }
                    if (_templates == null) {
                        w++;
                        _advance = true;
                        break;
                    }
                } else {
                    // Each cell below the piece gets the SMALL block.
                    fillDownwards(placement, game.Blocks.SMALL.nextValue(), w, (int) ((long) -1111755008L ^ (long) 1111755007L), d, box);
                }
                d++;
                _next = true;
            }
        }
    }

    public StringDecryptor$SecondSecondaryPiece() {}

    /**
     * The random argument is not kept; only the level and the box are stored, and iota goes to the
     * superclass.
     */
    public StringDecryptor$SecondSecondaryPiece(final int iota, final java.util.Random north, final __.BoundingBox camel, final game.Direction mate) {
        super(iota);
        this.facing = mate;
        this.boundingBox = camel;
    }

}
