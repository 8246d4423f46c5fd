/*
 * Defines a structure piece whose static create sizes a bounding box from an origin and a
 * Direction. It returns null when isValid fails or StructurePiece.find reports a piece in the
 * shared list for that box, and otherwise builds the piece with that box and facing. generate then
 * draws the piece into a World one level at a time, and addChildren registers one further child
 * through the root piece. The static abortFlag is checked between steps of create and generate
 * and, when set, makes them throw a NullPointerException.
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

/**
 * Structure piece drawn layer by layer: generate walks a level counter upward and, for each value,
 * draws boxes, rows and a column fill.
 */
public final class LargeStructure extends Pieces$Piece {
    /**
     * Computed once at class initialization from Bootstrap2.combine over two constants and this
     * class's lookup class, then passed through update; create and generate each derive a local
     * from it.
     */
    private static transient long key = Bootstrap2.combine(0x318dc79c438c08f5L ^ 0xf19d98b7976c484cL,
            0x69c70066014eb202L ^ 0x8d7918c1dd2df428L,
            MethodHandles.lookup().lookupClass())
            .update(0x87714aacc33d9a32L ^ 0x8771d3e61b8a6043L);
    /**
     * Public and static, so one setting affects every instance; when true, each checkpoint in
     * create and generate runs throw null, which raises a NullPointerException.
     */
    public static transient boolean abortFlag;

    /**
     * Sets no depth, facing or box itself; those stay as the superclass's no-argument constructor
     * leaves them, unlike the four-argument constructor below.
     */
    public LargeStructure() {
    }

    /**
     * Returns null instead of a piece when the computed bounds fail isValid or when StructurePiece.find
     * reports a piece in list for those bounds, so callers must handle null.
     */
    public static final strictfp LargeStructure create(List list, Random random, int x, int y, int z,
            Direction settings, int depth) {
        long pc = key ^ (0x7a8fc1ef17476c86L ^ 0x7a8faccf86582375L);

        // The origin is followed by six constant offsets and the facing, so the box size does not
        // depend on random or depth.
        BoundingBox context = BoundingBox.create(
                x,
                y,
                z,
                (int) ((long) 1761015793 ^ -1761015794),
                (int) ((long) -2095290917 ^ 2095290914),
                (int) ((long) -1647556873 ^ -1647556873),
                (int) ((long) -1080218278 ^ -1080218273),
                (int) ((long) -1066575424 ^ -1066575410),
                (int) ((long) 1024508431 ^ 1024508421),
                settings);

        if (!isValid(context)) {
            return null;
        }
        if (StructurePiece.find(list, context) != null) {
            return null;
        }
        if (abortFlag) {
            throw null;
        }
        // Only depth, the checked box and the facing are kept in the new piece.
        LargeStructure structure = new LargeStructure(depth, random, context, settings);
        if (abortFlag) {
            throw null;
        }
        return structure;
    }

    @Override
    public strictfp boolean generate(World pool, Random random, BoundingBox context) {
        long pc = key ^ (0xa2121fba4ee4ca8dL ^ 0xa2125eb01f07a9a5L);

        // A null result from FlowState.current() turns on the bound tests for level and column and
        // the row, box and trunk drawing below; a non-null result leaves those tests off.
        String[] flags = FlowState.current();
        // selected is chosen once, so the rows on every level use the same row of Blocks.placed.
        int selected = selectIndex(Blocks.placed, -972729308 ^ -972729306);
        int level = 1907173588 ^ 1907173588;
        boolean checkLevel = flags == null;

        // One level per pass. While checkLevel is set and level is within its limit, the flag is
        // cleared and the continue re-enters through the else branch to compute bottom. Once level
        // passes the limit, generate returns whether the fixed bottom value is non-zero.
        outer:
        while (true) {
            int bottom;
            if (checkLevel) {
                if (level <= (321862611 ^ 321862618)) {
                    checkLevel = false;
                    continue;
                }
                bottom = 795928571 ^ 795928570;
                if (flags == null) {
                    return bottom != 0;
                }
            } else {
                // bottom drops by one for each level until Math.max holds it at its floor; with
                // subtracted constant c and floor f, level L gives max(f, c - L).
                bottom = Math.max(605715202 ^ 605715203, (-878034283 ^ -878034286) - level);
                if (abortFlag) {
                    throw null;
                }
            }

            // top stays at least a fixed distance above bottom, otherwise follows a second
            // constant minus level, and Math.min caps it, so both bounds move down as level grows
            // until their limits hold them.
            int top = Math.min(
                    Math.max(bottom + (-1118738004 ^ -1118738007), (-714584674 ^ -714584688) - level),
                    2119644747 ^ 2119644742);

            // level is passed in both the third and sixth coordinate slots, so every box in this
            // pass spans one value of that axis. This Blocks.blocks box reaches up to bottom, and
            // the next places Blocks.fluids strictly between bottom and top.
            placeBox(
                    pool,
                    context,
                    304670053 ^ 304670053,
                    -808143381 ^ -808143381,
                    level,
                    -2089187953 ^ -2089187957,
                    bottom,
                    level,
                    Blocks.blocks.value(),
                    Blocks.blocks.value(),
                    (569743366 ^ 569743366) != 0);

            placeBox(
                    pool,
                    context,
                    -1561126093 ^ -1561126094,
                    bottom + (1460563420 ^ 1460563421),
                    level,
                    -1211112337 ^ -1211112340,
                    top - (1417634076 ^ 1417634077),
                    level,
                    Blocks.fluids.value(),
                    Blocks.fluids.value(),
                    (-66623066 ^ -66623066) != 0);

            // While flags is null, right is reassigned at the end of this block, so the value set
            // here serves only the left <= right test.
            int left = level;
            int right = -1430513153 ^ -1430513159;
            if (flags == null) {
                // The three rows of the selected Blocks.placed entry go at fixed first coordinates
                // just above bottom, and only while level has not passed right.
                if (left <= right) {
                    placeRow(
                            pool,
                            Blocks.placed.row(selected),
                            1050227846 ^ 1050227847,
                            bottom + (697478408 ^ 697478409),
                            level,
                            context);

                    placeRow(
                            pool,
                            Blocks.placed.row(selected),
                            1892131523 ^ 1892131521,
                            bottom + (-1447975694 ^ -1447975693),
                            level,
                            context);

                    placeRow(
                            pool,
                            Blocks.placed.row(selected),
                            -1710799557 ^ -1710799560,
                            bottom + (144498995 ^ 144498994),
                            level,
                            context);

                    if (abortFlag) {
                        throw null;
                    }
                }

                // These three Blocks.blocks boxes cap the slice at top and close two fixed first
                // coordinates from just above bottom to just below top; they run on every level
                // whatever the row test gave.
                placeBox(
                        pool,
                        context,
                        -2054398330 ^ -2054398330,
                        top,
                        level,
                        2071470315 ^ 2071470319,
                        top,
                        level,
                        Blocks.blocks.value(),
                        Blocks.blocks.value(),
                        (-1137623731 ^ -1137623731) != 0);

                placeBox(
                        pool,
                        context,
                        1430276012 ^ 1430276012,
                        bottom + (-333025058 ^ -333025057),
                        level,
                        -1325241828 ^ -1325241828,
                        top - (-843064220 ^ -843064219),
                        level,
                        Blocks.blocks.value(),
                        Blocks.blocks.value(),
                        (-1950590455 ^ -1950590455) != 0);

                placeBox(
                        pool,
                        context,
                        448753435 ^ 448753439,
                        bottom + (-530712792 ^ -530712791),
                        level,
                        215474340 ^ 215474336,
                        top - (35323120 ^ 35323121),
                        level,
                        Blocks.blocks.value(),
                        Blocks.blocks.value(),
                        (-1169413568 ^ -1169413568) != 0);

                left = level;
                right = 1645812352 ^ 1645812353;
            }

            // start is the bitwise AND of level and the constant right, so the trunk boxes are
            // drawn only on levels sharing no set bit with right; start is then reset to 0 so the
            // column fill begins there.
            int start = left & right;
            if (flags == null) {
                if (start == 0) {
                    if (abortFlag) {
                        throw null;
                    }

                    placeBox(
                            pool,
                            context,
                            -1009137312 ^ -1009137312,
                            bottom + (1403244643 ^ 1403244641),
                            level,
                            -54285866 ^ -54285866,
                            bottom + (-2031567995 ^ -2031567994),
                            level,
                            Blocks.trunks.value(),
                            Blocks.trunks.value(),
                            (882723430 ^ 882723430) != 0);

                    placeBox(
                            pool,
                            context,
                            -127066208 ^ -127066204,
                            bottom + (-36102278 ^ -36102280),
                            level,
                            -1259197016 ^ -1259197012,
                            bottom + (-2114424776 ^ -2114424773),
                            level,
                            Blocks.trunks.value(),
                            Blocks.trunks.value(),
                            (1481362895 ^ 1481362895) != 0);

                    if (abortFlag) {
                        throw null;
                    }
                }
                start = 0;
            }

            // Mirrors the outer loop: column runs from start up to its limit, calling fill at each
            // value. Past the limit, level is incremented and checkLevel set so the outer loop
            // tests the next level.
            int column = start;
            boolean checkColumn = flags == null;
            while (true) {
                if (checkColumn) {
                    if (column <= (981896460 ^ 981896456)) {
                        checkColumn = false;
                        continue;
                    }
                    if (flags == null) {
                        level++;
                        checkLevel = true;
                        continue outer;
                    }
                } else {
                    // fill gets column, a fixed second coordinate and level as coordinates, with
                    // Blocks.blocks.
                    fill(pool, Blocks.blocks.value(), column, 1398525510 ^ -1398525511, level, context);
                    if (abortFlag) {
                        throw null;
                    }
                }
                column++;
                checkColumn = true;
            }
        }
    }

    /**
     * The cast throws ClassCastException if parent is not a Pieces$RootPiece; the two ints and the
     * boolean passed are fixed for this piece type.
     */
    @Override
    public strictfp void addChildren(StructurePiece parent, List list, Random random) {
        addChild((Pieces$RootPiece) parent, list, random, -2014282834 ^ -2014282833, -1077037005 ^ -1077037005,
                (-1872034971 ^ -1872034972) != 0);
    }

    /**
     * random is accepted but not stored; facing and boundingBox are set after super(depth), so the
     * piece keeps the exact box that create checked.
     */
    public LargeStructure(int depth, Random random, BoundingBox context, Direction settings) {
        super(depth);
        this.facing = settings;
        this.boundingBox = context;
    }
}
