/*
 * Defines a smaller structure piece with the same lifecycle. create sizes a bounding box from an
 * origin, six fixed offsets and a Direction, returns null when isValid fails or
 * StructurePiece.find reports a piece in list, and otherwise builds the piece. generate draws a
 * fixed sequence of Blocks.blocks, Blocks.fluids and Blocks.trunks boxes at constant coordinates.
 * It then runs a nested loop that calls fill over a grid of first and third coordinates. The
 * static haltFlag, when set, makes create and the loop throw a NullPointerException.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;
import game.World;
import game.Blocks;
import game.StructurePiece;
import pieces.Pieces$Piece;
import game.Direction;
import pieces.Pieces$RootPiece;

public final class SmallStructure extends Pieces$Piece {
    /**
     * Derived once at class initialization through Bootstrap2.combine with this class's lookup
     * class, then update; create and generate each mix it into a local.
     */
    private static transient long key = Bootstrap2.combine(0x38dfac64bde76f9dL ^ 0xdd00d079f01b5c90L,
            0x2d34bf2bb8da01c7L ^ 0xfbe2ece46f125b0aL,
            MethodHandles.lookup().lookupClass())
            .update(0x66772511f1b1ab0eL ^ 0x6677d979a4ee9341L);
    /**
     * Shared by all instances; when true, each checkpoint runs throw null, raising a
     * NullPointerException that aborts create or the fill loop partway.
     */
    public static transient boolean haltFlag;

    /**
     * Passes depth to super and stores the given facing and box; random is not read.
     */
    public SmallStructure(int depth, Random random, BoundingBox context, Direction settings) {
        super(depth);
        this.facing = settings;
        this.boundingBox = context;
    }

    /**
     * Callers must check for null: it comes back when the box fails isValid or when find reports a
     * piece in list for that box.
     */
    public static final strictfp SmallStructure create(List list, Random random, int x, int y, int z,
            Direction settings, int depth) {
        long pc = key ^ (0x908f5d05001c5379L ^ 0x908f29536dd0deacL);
        // The six offsets are constants, so only the origin and facing differ between pieces.
        BoundingBox context = BoundingBox.create(
                x,
                y,
                z,
                (int) ((long) 874253594 ^ -874253595),
                (int) ((long) 444863864 ^ 444863864),
                (int) ((long) -2042035415 ^ -2042035415),
                (int) ((long) 896932835 ^ 896932838),
                (int) ((long) -45164033 ^ -45164040),
                (int) ((long) -850771668 ^ -850771671),
                settings);

        if (!isValid(context)) {
            return null;
        }
        if (StructurePiece.find(list, context) != null) {
            return null;
        }
        if (haltFlag) {
            throw null;
        }
        SmallStructure structure = new SmallStructure(depth, random, context, settings);
        if (haltFlag) {
            throw null;
        }
        return structure;
    }

    /**
     * Sets no depth, facing or box; those come only from the superclass's no-argument constructor.
     */
    public SmallStructure() {
    }

    @Override
    public strictfp boolean generate(World pool, Random random, BoundingBox context) {
        long pc = key ^ (0xfd9433437fc45679L ^ 0xfd94168c66893eadL);

        // Every coordinate passed to these boxes is a constant, so each call of generate draws the
        // same set of boxes in the same order.
        placeBox(
                pool,
                context,
                -401601232 ^ -401601232,
                -1498165556 ^ -1498165556,
                -1636087051 ^ -1636087051,
                1399921368 ^ 1399921372,
                -73646044 ^ -73646043,
                -1100940565 ^ -1100940561,
                Blocks.blocks.value(),
                Blocks.blocks.value(),
                (-1119167090 ^ -1119167090) != 0);

        // This is the only Blocks.fluids box; the boxes after it use Blocks.blocks or
        // Blocks.trunks.
        placeBox(
                pool,
                context,
                1643220731 ^ 1643220731,
                1311697207 ^ 1311697205,
                1077968679 ^ 1077968679,
                2001615201 ^ 2001615205,
                248872510 ^ 248872507,
                2070349754 ^ 2070349758,
                Blocks.fluids.value(),
                Blocks.fluids.value(),
                (2016905292 ^ 2016905292) != 0);

        placeBox(
                pool,
                context,
                644618343 ^ 644618343,
                1893125535 ^ 1893125533,
                450793057 ^ 450793057,
                756469846 ^ 756469846,
                1295383865 ^ 1295383868,
                -611151495 ^ -611151491,
                Blocks.blocks.value(),
                Blocks.blocks.value(),
                (-1434556467 ^ -1434556467) != 0);

        placeBox(
                pool,
                context,
                1109280263 ^ 1109280259,
                -273752982 ^ -273752984,
                2093040086 ^ 2093040086,
                -335527488 ^ -335527484,
                431070935 ^ 431070930,
                2023359128 ^ 2023359132,
                Blocks.blocks.value(),
                Blocks.blocks.value(),
                (-587606679 ^ -587606679) != 0);

        // Four Blocks.trunks boxes follow. FlowState.current() is read between the second and
        // third of them, which leaves the boxes themselves unchanged.
        placeBox(
                pool,
                context,
                2122392223 ^ 2122392223,
                -1041400460 ^ -1041400457,
                -59296891 ^ -59296892,
                -72530924 ^ -72530924,
                -846693703 ^ -846693699,
                -441390175 ^ -441390176,
                Blocks.trunks.value(),
                Blocks.trunks.value(),
                (1236459691 ^ 1236459691) != 0);

        placeBox(
                pool,
                context,
                349628463 ^ 349628463,
                780078117 ^ 780078118,
                521856579 ^ 521856576,
                1536199088 ^ 1536199088,
                -1673962941 ^ -1673962937,
                -780434243 ^ -780434242,
                Blocks.trunks.value(),
                Blocks.trunks.value(),
                (-1536448627 ^ -1536448627) != 0);

        // A null flags turns on the bound tests for x and z in the loops below; a non-null value
        // leaves them off.
        String[] flags = FlowState.current();
        placeBox(
                pool,
                context,
                -791234331 ^ -791234335,
                1188133160 ^ 1188133163,
                -106892890 ^ -106892889,
                -701402289 ^ -701402293,
                372033714 ^ 372033718,
                -779915974 ^ -779915973,
                Blocks.trunks.value(),
                Blocks.trunks.value(),
                (-1487555722 ^ -1487555722) != 0);

        placeBox(
                pool,
                context,
                -565758098 ^ -565758102,
                1664001078 ^ 1664001077,
                1189475610 ^ 1189475609,
                -1683448396 ^ -1683448400,
                -1584474947 ^ -1584474951,
                -1792530332 ^ -1792530329,
                Blocks.trunks.value(),
                Blocks.trunks.value(),
                (-2022126849 ^ -2022126849) != 0);

        placeBox(
                pool,
                context,
                1803493614 ^ 1803493614,
                758121207 ^ 758121201,
                1373192476 ^ 1373192476,
                1862218296 ^ 1862218300,
                -1763145542 ^ -1763145540,
                -1004791270 ^ -1004791266,
                Blocks.blocks.value(),
                Blocks.blocks.value(),
                (1970336085 ^ 1970336085) != 0);

        // x walks the first coordinate. While checkRow is set and x is within its limit, the flag
        // is cleared and the continue re-enters through the else branch, which sets start for the
        // inner loop. Once x passes the limit, generate returns whether the fixed start value is
        // non-zero.
        int x = -84920658 ^ -84920658;
        boolean checkRow = flags == null;

        while (true) {
            int start;
            if (checkRow) {
                if (x <= (-82362393 ^ -82362397)) {
                    checkRow = false;
                    continue;
                }
                start = -368273517 ^ -368273518;
                if (flags == null) {
                    return start != 0;
                }
            } else {
                start = -388521273 ^ -388521273;
                if (haltFlag) {
                    throw null;
                }
            }

            // z runs from start to its limit, with fill called for each x and z pair. Past the
            // limit, x is incremented and the break returns to the outer loop for the next row.
            int z = start;
            boolean checkColumn = flags == null;
            while (true) {
                if (checkColumn) {
                    if (z <= (578283113 ^ 578283117)) {
                        checkColumn = false;
                        continue;
                    }
                    if (flags == null) {
                        x++;
                        checkRow = true;
                        break;
                    }
                } else {
                    // No haltFlag check follows this fill, so haltFlag is tested only once per
                    // row, in the outer loop.
                    fill(pool, Blocks.blocks.value(), x, 868186327 ^ -868186328, z, context);
                }
                z++;
                checkColumn = true;
            }
        }
    }

    @Override
    public strictfp void addChildren(StructurePiece parent, List list, Random random) {
        // Casting parent to Pieces$RootPiece throws ClassCastException for any other
        // StructurePiece; the ints and boolean passed are fixed for this type.
        addChild((Pieces$RootPiece) parent, list, random, 19765188 ^ 19765189, -542398604 ^ -542398604,
                (628124394 ^ 628124395) != 0);
    }
}
