/*
 * Builds one room piece: `create` makes its box from an origin, a direction and fixed extents, and
 * returns a room only when `fits` accepts the box and `StructurePiece.find` reports no piece for
 * it. `addChildren` makes two `generatePart` requests through the fortress start piece, and
 * `generate` writes the room's blocks. `generate` runs a fixed series of fills, then a chain of
 * counted loops whose later stages run only when `FlowState.current()` returns null. It ends by
 * returning a fixed flag or by rethrowing a `FlowException` unchanged. The static `failFlag`,
 * shared by all instances, makes the guarded steps throw a NullPointerException.
 */
package structure;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;
import game.Blocks;
import __.BoundingBox;
import game.Direction;
import game.StructurePiece;
import game.World;
import pieces.Pieces$RootPiece;
import pieces.Pieces$Piece;

/**
 * A room piece whose only own fields are the two statics. The per-room values it assigns, `facing`
 * and `boundingBox`, are inherited from `Pieces$Piece`, and in this class only the four-argument
 * constructor sets them. Rooms are meant to come from `create`, which tests the box with `fits`
 * and `StructurePiece.find` before constructing, so a room made any other way has a box nobody
 * here has checked.
 */
public final class Fortress$LargeRoom extends Pieces$Piece {
    // When set, the guarded checks below throw.
    public static transient boolean failFlag;
    // Per-class key derived when the class loads.
    private static transient long key = Bootstrap2.combine(0x57df1539bb546cf5L ^ 0x556a8c650d847cfbL,
            0x3083fea024b54157L ^ 0xd60df40a3f2e2657L, MethodHandles.lookup().lookupClass())
            .update(0x1df0e2dcaf8ca222L ^ 0x1df045f6da8fc3f3L);

    /**
     * Sets nothing itself and calls the superclass's no-argument constructor implicitly, so
     * `facing` and `boundingBox` keep whatever that constructor leaves. Calling `generate` or
     * `addChildren` on such a room uses those values rather than a box that has passed the checks
     * in `create`.
     */
    public Fortress$LargeRoom() {
    }

    /**
     * `index` goes to the superclass first, as Java requires of a `super` call, and only then are
     * the direction and box stored, so these two assignments replace anything the superclass put
     * there. `create` passes its `length` as the index and a box that has already passed `fits`
     * and `StructurePiece.find`; calling this constructor directly skips both tests.
     */
    public Fortress$LargeRoom(final int index, final Random rand, final BoundingBox box, final Direction anchor) {
        super(index);
        this.facing = anchor;
        this.boundingBox = box;
    }

    // Returns the given exception unchanged so it can be rethrown.
    private static final strictfp FlowException unwrap(final FlowException exception) {
        return exception;
    }

    /**
     * Both requests go through the same start piece, list and random source, one after the other.
     * Each passes two fixed integers and `true` to the inherited `generatePart`. Any piece the
     * first request adds to `pieceList`, or any value it draws from `rand`, is therefore in place
     * before the second request starts, so swapping the two calls can change what each of them
     * sees.
     */
    @Override
    public strictfp void addChildren(final StructurePiece pieces, final List pieceList, final Random rand) {
        // Throws ClassCastException if `pieces` is not the fortress start (`Pieces$RootPiece`); both calls
        // below need that type.
        Pieces$RootPiece CorridorPiece = (Pieces$RootPiece) pieces;
        // First request. It runs to completion before the next line, and the same cast reference
        // is reused for both calls rather than being cast twice.
        this.generatePart(CorridorPiece, pieceList, rand, (int) ((long) 2121790151 ^ 2121790146),
                (int) ((long) -465954277 ^ -465954280), true);
        // Second request, with its own pair of fixed integers and the same trailing `true`; it
        // sees `pieceList` and `rand` in whatever state the first request left them.
        this.generatePart(CorridorPiece, pieceList, rand, (int) ((long) -997054583 ^ -997054580),
                (int) ((long) -920135879 ^ -920135886), true);
    }

    /**
     * Writes the room in one pass and has exactly one `return`, deep inside the nested loops,
     * reachable only when `FlowState.current()` gives null; with a non-null result, every stage
     * guarded by `array == null` is skipped. Apart from that return, the method leaves only by
     * throwing: a NullPointerException from a `failFlag` check, or a `FlowException` rethrown
     * unchanged through `unwrap`. `box` is final and is passed as-is to every placement call.
     */
    @Override
    public strictfp boolean generate(final World world, final Random rand, final BoundingBox box) {
        long seed = key ^ (0x2caca29a59566058L ^ 0x2cac910164fafc05L);
        // Every `fillBox` call in this method passes the same block state twice and, as its last
        // argument, a value XORed with itself and compared with zero. A value XORed with itself is
        // zero, so that flag is false in every call. The fills therefore differ only in their six
        // integers and in which state they use.
        this.fillBox(world, box, (int) ((long) 879398367 ^ 879398367),
                (int) ((long) 1062978911 ^ 1062978908), (int) ((long) -495542369 ^ -495542369),
                (int) ((long) 137946703 ^ 137946691), (int) ((long) 1696850576 ^ 1696850580),
                (int) ((long) -1545995617 ^ -1545995629), Blocks.PLAIN.getState(),
                Blocks.PLAIN.getState(), (int) ((long) 173745383 ^ 173745383) != 0);
        // Same argument layout as the previous call, with `Blocks.ALT` in place of `Blocks.PLAIN`.
        // The eleven fills in this opening run run unconditionally and in source order, and all of
        // them happen before anything branches on the result of `FlowState.current()`.
        this.fillBox(world, box, (int) ((long) -166198331 ^ -166198331),
                (int) ((long) 314050879 ^ 314050874), (int) ((long) -247392743 ^ -247392743),
                (int) ((long) -1659782303 ^ -1659782291), (int) ((long) -1483782664 ^ -1483782667),
                (int) ((long) -1986777106 ^ -1986777118), Blocks.ALT.getState(),
                Blocks.ALT.getState(), (int) ((long) 2056298069 ^ 2056298069) != 0);
        this.fillBox(world, box, (int) ((long) 1564024315 ^ 1564024315),
                (int) ((long) 968779938 ^ 968779943), (int) ((long) -1330251264 ^ -1330251264),
                (int) ((long) 1089569301 ^ 1089569300), (int) ((long) -124272891 ^ -124272887),
                (int) ((long) 1547456940 ^ 1547456928), Blocks.PLAIN.getState(),
                Blocks.PLAIN.getState(), (int) ((long) 1422654334 ^ 1422654334) != 0);
        // Only whether this result is null matters. Every later use of `array` is a `== null` or
        // `!= null` test, and nothing reads its elements. The call sits between the third and
        // fourth fills, but no branch depends on it until the first loop begins after the eleventh
        // fill.
        final String[] names = FlowState.current();
        this.fillBox(world, box, (int) ((long) 1781661023 ^ 1781661012),
                (int) ((long) -459009820 ^ -459009823), (int) ((long) -1097920762 ^ -1097920762),
                (int) ((long) 89119852 ^ 89119840), (int) ((long) -156631125 ^ -156631129),
                (int) ((long) -1685844607 ^ -1685844595), Blocks.PLAIN.getState(),
                Blocks.PLAIN.getState(), (int) ((long) 602576082 ^ 602576082) != 0);
        // `array` is a second name for the same reference. Every loop flag and stage guard below
        // tests this name.
        final String[] array = names;
        this.fillBox(world, box, (int) ((long) -321851603 ^ -321851601),
                (int) ((long) -1797137264 ^ -1797137259), (int) ((long) 1616413754 ^ 1616413745),
                (int) ((long) 2120507294 ^ 2120507290), (int) ((long) 1620489528 ^ 1620489524),
                (int) ((long) 32433556 ^ 32433560), Blocks.PLAIN.getState(),
                Blocks.PLAIN.getState(), (int) ((long) 1506432867 ^ 1506432867) != 0);
        this.fillBox(world, box, (int) ((long) -280427584 ^ -280427576),
                (int) ((long) -1725425196 ^ -1725425199), (int) ((long) -103518796 ^ -103518785),
                (int) ((long) -243624691 ^ -243624697), (int) ((long) 1852246982 ^ 1852246986),
                (int) ((long) -1601357786 ^ -1601357782), Blocks.PLAIN.getState(),
                Blocks.PLAIN.getState(), (int) ((long) 145942250 ^ 145942250) != 0);
        this.fillBox(world, box, (int) ((long) 1999464927 ^ 1999464922),
                (int) ((long) 676290677 ^ 676290684), (int) ((long) 1895883844 ^ 1895883855),
                (int) ((long) 1471609404 ^ 1471609403), (int) ((long) -1222101096 ^ -1222101100),
                (int) ((long) 1418752011 ^ 1418752007), Blocks.PLAIN.getState(),
                Blocks.PLAIN.getState(), (int) ((long) -1399826809 ^ -1399826809) != 0);
        this.fillBox(world, box, (int) ((long) -314434535 ^ -314434533),
                (int) ((long) 888560767 ^ 888560762), (int) ((long) 363178259 ^ 363178259),
                (int) ((long) -374306217 ^ -374306221), (int) ((long) 698977909 ^ 698977913),
                (int) ((long) -307692183 ^ -307692184), Blocks.PLAIN.getState(),
                Blocks.PLAIN.getState(), (int) ((long) -2015381278 ^ -2015381278) != 0);
        this.fillBox(world, box, (int) ((long) -2140118490 ^ -2140118482),
                (int) ((long) 1546982607 ^ 1546982602), (int) ((long) -434423909 ^ -434423909),
                (int) ((long) -1283787932 ^ -1283787922), (int) ((long) -1640893865 ^ -1640893861),
                (int) ((long) -634748326 ^ -634748325), Blocks.PLAIN.getState(),
                Blocks.PLAIN.getState(), (int) ((long) -954328130 ^ -954328130) != 0);
        this.fillBox(world, box, (int) ((long) 1957565577 ^ 1957565580),
                (int) ((long) -823500028 ^ -823500019), (int) ((long) -1717204670 ^ -1717204670),
                (int) ((long) 112703622 ^ 112703617), (int) ((long) -1055337164 ^ -1055337160),
                (int) ((long) 1537139137 ^ 1537139136), Blocks.PLAIN.getState(),
                Blocks.PLAIN.getState(), (int) ((long) -1514095553 ^ -1514095553) != 0);
        this.fillBox(world, box, (int) ((long) -1576146052 ^ -1576146050),
                (int) ((long) -247358805 ^ -247358816), (int) ((long) -1088898304 ^ -1088898302),
                (int) ((long) 1203280927 ^ 1203280917), (int) ((long) 946891377 ^ 946891389),
                (int) ((long) -1380271121 ^ -1380271131), Blocks.PLAIN.getState(),
                Blocks.PLAIN.getState(), (int) ((long) 1661385612 ^ 1661385612) != 0);
        // `pos` is the counter of the first loop. It begins at a fixed value and grows by 2 after
        // each pass of that loop's body, so only every second value is visited. For example, a
        // start of s visits s, s + 2, s + 4 and so on, until the inclusive bound test fails.
        int pos = (int) ((long) 147998694 ^ 147998695);
        FlowException error;
        int outer;
        // The flag is 1 when `array` is null and 0 otherwise. The catch only rethrows a
        // `FlowException` unchanged.
        try {
            if (array == null) {
                outer = 1;
            } else {
                outer = 0;
            }
        } catch (FlowException thrown) {
            error = thrown;
            throw unwrap(error);
        }
        // Every loop in this method is built the same way, from `while (true)` and an int flag.
        // When the flag is set, the bound is tested; if the counter is still within it, the flag
        // is cleared and `continue` goes round again, now taking the `else` branch, which holds
        // the loop body. After the body the counter advances and the flag is set again. When the
        // bound test fails, the code after it in the same branch runs instead: it finishes this
        // loop and starts the next stage.
        while (true) {
            if (outer != 0) {
                // The bound is inclusive: a `pos` equal to it still runs the body. With a non-null
                // `array` the flag starts cleared, so the first pass runs the body without this
                // test being made.
                if (pos <= (int) ((long) 1498277487 ^ 1498277476)) {
                    outer = 0;
                    continue;
                }
                // Reached once `pos` has passed the bound. Four single accent blocks go to fixed
                // positions, after every fill made by the loop's passes.
                this.setBlock(world, Blocks.ACCENT.getState(),
                        (int) ((long) -1025462978 ^ -1025462978), (int) ((long) -1228226947 ^ -1228226960),
                        (int) ((long) 1333270742 ^ 1333270742), box);
                this.setBlock(world, Blocks.ACCENT.getState(),
                        (int) ((long) -929390500 ^ -929390500), (int) ((long) 1858506768 ^ 1858506781),
                        (int) ((long) -538803007 ^ -538802995), box);
                this.setBlock(world, Blocks.ACCENT.getState(),
                        (int) ((long) -1250860731 ^ -1250860731), (int) ((long) 1003786152 ^ 1003786149),
                        (int) ((long) -1191890057 ^ -1191890057), box);
                this.setBlock(world, Blocks.ACCENT.getState(),
                        (int) ((long) 220506179 ^ 220506191), (int) ((long) 483059785 ^ 483059780),
                        (int) ((long) 1870404764 ^ 1870404764), box);
                // `pos` is reset so that the second loop can reuse it as its own counter, with a
                // different fixed start.
                pos = (int) ((long) 1997215985 ^ 1997215986);
                // With a non-null `array`, every nested stage below is skipped. Control then falls
                // to the `pos += 2` at the end of the first loop, which sets the flag and tests
                // the bound again against the reset `pos`.
                if (array == null) {
                    FlowException thrown;
                    int inner;
                    try {
                        if (array == null) {
                            inner = 1;
                        } else {
                            inner = 0;
                        }
                    } catch (FlowException fault) {
                        thrown = fault;
                        throw unwrap(thrown);
                    }
                    // Second counted loop. It steps `pos` by 2 against an inclusive bound, and its
                    // body is the `else` branch further down. The two accent fills in that body
                    // pass `pos` as both their third and their sixth integer, so each pass covers
                    // one value of that argument pair.
                    while (true) {
                        if (inner != 0) {
                            if (pos <= (int) ((long) 717335137 ^ 717335144)) {
                                inner = 0;
                                continue;
                            }
                            // Once the second loop has ended, `pos` is no longer a counter. It now
                            // holds the index that `pickIndex` returns for `Blocks.PALETTE` and a
                            // fixed argument. The `Blocks.PALETTE.stateAt(pos)` calls in the next
                            // two loops read it without changing it, so every block those loops
                            // place uses the state picked here.
                            pos = pickIndex(Blocks.PALETTE, (int) ((long) 1936963506 ^ 1936963505));
                            // `offset` counts the third loop. Each of its passes places a row of
                            // palette blocks and then the range-checked fills, and all of these
                            // are shifted by `offset`.
                            int offset = (int) ((long) 1081283063 ^ 1081283063);
                            if (array == null) {
                                int offsetLoop;
                                try {
                                    if (array == null) {
                                        offsetLoop = 1;
                                    } else {
                                        offsetLoop = 0;
                                    }
                                } catch (FlowException fault) {
                                    throw unwrap(fault);
                                }
                                // Third loop, over `offset`. Its body is the `else` branch below:
                                // it derives `start` from `offset`, runs a row loop over `width`,
                                // then runs the range checks, and finally increments `offset` and
                                // breaks out of the row loop back to this loop. When `offset`
                                // passes its inclusive bound, the `if` branch starts the fourth
                                // loop, over `depth`, instead.
                                while (true) {
                                    int start;
                                    if (offsetLoop != 0) {
                                        if (offset <= (int) ((long) 1194497403 ^ 1194497405)) {
                                            offsetLoop = 0;
                                            continue;
                                        }
                                        // Fixed start for the `depth` loop. It does not depend on
                                        // the value `offset` had when the previous loop ended.
                                        start = (int) ((long) 396418222 ^ 396418219);
                                        if (array == null) {
                                            int depth = start;
                                            FlowException fault;
                                            int width;
                                            try {
                                                if (array == null) {
                                                    width = 1;
                                                } else {
                                                    width = 0;
                                                }
                                            } catch (FlowException failure) {
                                                fault = failure;
                                                throw unwrap(fault);
                                            }
                                            // Fourth loop: `depth` climbs by 1 from `start` while
                                            // within an inclusive bound, and each pass runs the
                                            // body in the `else` branch further down. A
                                            // `FlowException` from that body breaks out of this
                                            // loop and is rethrown just after it, which is why
                                            // that catch stores `fault` before its `break`.
                                            while (true) {
                                                if (width != 0) {
                                                    // Once `depth` passes its bound, the rest of the
                                                    // room is built in one sequence. It makes accent,
                                                    // alt and plain fills, takes two palette picks and
                                                    // places their blocks, makes edge, trim and plain
                                                    // fills, and then runs two nested pairs of support
                                                    // loops, the last of which returns.
                                                    if (depth <= (int) ((long) 1933919243 ^ 1933919244)) {
                                                        width = 0;
                                                        continue;
                                                    }
                                                    // These two accent fills, and the alt fill after
                                                    // them, run once, after the whole `depth` row has
                                                    // been placed and before the palette picks. Where
                                                    // they touch blocks from that row, they are written
                                                    // later than the row.
                                                    this.fillBox(world, box,
                                                            (int) ((long) 986854543 ^ 986854538),
                                                            (int) ((long) 882009694 ^ 882009688),
                                                            (int) ((long) 859533476 ^ 859533475),
                                                            (int) ((long) 323172492 ^ 323172489),
                                                            (int) ((long) -664759718 ^ -664759715),
                                                            (int) ((long) 1404923819 ^ 1404923820),
                                                            Blocks.ACCENT.getState(),
                                                            Blocks.ACCENT.getState(),
                                                            (int) ((long) 2060855493 ^ 2060855493) != 0);
                                                    this.fillBox(world, box,
                                                            (int) ((long) -1432521792 ^ -1432521785),
                                                            (int) ((long) 621693720 ^ 621693726),
                                                            (int) ((long) 975667770 ^ 975667773),
                                                            (int) ((long) -503081395 ^ -503081398),
                                                            (int) ((long) -256976880 ^ -256976873),
                                                            (int) ((long) -650311922 ^ -650311927),
                                                            Blocks.ACCENT.getState(),
                                                            Blocks.ACCENT.getState(),
                                                            (int) ((long) 1587478599 ^ 1587478599) != 0);
                                                    this.fillBox(world, box,
                                                            (int) ((long) -890670951 ^ -890670948),
                                                            (int) ((long) -2112905922 ^ -2112905933),
                                                            (int) ((long) -845401539 ^ -845401551),
                                                            (int) ((long) -1983219069 ^ -1983219068),
                                                            (int) ((long) 762950908 ^ 762950897),
                                                            (int) ((long) 130670731 ^ 130670727),
                                                            Blocks.ALT.getState(),
                                                            Blocks.ALT.getState(),
                                                            (int) ((long) -1010114566 ^ -1010114566) != 0);
                                                    // The plain fills from here up to the palette picks
                                                    // differ only in their integers. Like every fill in
                                                    // this stage, they run once per call of `generate`,
                                                    // not once per loop pass.
                                                    this.fillBox(world, box,
                                                            (int) ((long) 558473211 ^ 558473209),
                                                            (int) ((long) -1990885458 ^ -1990885461),
                                                            (int) ((long) 1733880936 ^ 1733880938),
                                                            (int) ((long) 1105215552 ^ 1105215555),
                                                            (int) ((long) 1926759184 ^ 1926759189),
                                                            (int) ((long) 2033015484 ^ 2033015487),
                                                            Blocks.PLAIN.getState(),
                                                            Blocks.PLAIN.getState(),
                                                            (int) ((long) -1289942578 ^ -1289942578) != 0);
                                                    this.fillBox(world, box,
                                                            (int) ((long) -37890047 ^ -37890045),
                                                            (int) ((long) 1081452470 ^ 1081452467),
                                                            (int) ((long) 465290143 ^ 465290134),
                                                            (int) ((long) -747355149 ^ -747355152),
                                                            (int) ((long) 1760474409 ^ 1760474412),
                                                            (int) ((long) -1834601948 ^ -1834601938),
                                                            Blocks.PLAIN.getState(),
                                                            Blocks.PLAIN.getState(),
                                                            (int) ((long) 1998572275 ^ 1998572275) != 0);
                                                    this.fillBox(world, box,
                                                            (int) ((long) -39406549 ^ -39406551),
                                                            (int) ((long) -2038436870 ^ -2038436865),
                                                            (int) ((long) -879850398 ^ -879850394),
                                                            (int) ((long) 527265492 ^ 527265494),
                                                            (int) ((long) -1227349512 ^ -1227349507),
                                                            (int) ((long) -754849061 ^ -754849069),
                                                            Blocks.PLAIN.getState(),
                                                            Blocks.PLAIN.getState(),
                                                            (int) ((long) -1150892179 ^ -1150892179) != 0);
                                                    this.fillBox(world, box,
                                                            (int) ((long) 307857881 ^ 307857872),
                                                            (int) ((long) 791788433 ^ 791788436),
                                                            (int) ((long) -1887103098 ^ -1887103100),
                                                            (int) ((long) 1443802153 ^ 1443802147),
                                                            (int) ((long) 1825068413 ^ 1825068408),
                                                            (int) ((long) -1168283973 ^ -1168283976),
                                                            Blocks.PLAIN.getState(),
                                                            Blocks.PLAIN.getState(),
                                                            (int) ((long) 822902396 ^ 822902396) != 0);
                                                    this.fillBox(world, box,
                                                            (int) ((long) 864613045 ^ 864613052),
                                                            (int) ((long) 144798220 ^ 144798217),
                                                            (int) ((long) 774477201 ^ 774477208),
                                                            (int) ((long) 425273323 ^ 425273313),
                                                            (int) ((long) -239679365 ^ -239679362),
                                                            (int) ((long) 986478894 ^ 986478884),
                                                            Blocks.PLAIN.getState(),
                                                            Blocks.PLAIN.getState(),
                                                            (int) ((long) -1466921194 ^ -1466921194) != 0);
                                                    this.fillBox(world, box,
                                                            (int) ((long) -1192216733 ^ -1192216727),
                                                            (int) ((long) -1340125457 ^ -1340125462),
                                                            (int) ((long) 1340276584 ^ 1340276588),
                                                            (int) ((long) 1533747887 ^ 1533747877),
                                                            (int) ((long) -129418845 ^ -129418842),
                                                            (int) ((long) 5249676 ^ 5249668),
                                                            Blocks.PLAIN.getState(),
                                                            Blocks.PLAIN.getState(),
                                                            (int) ((long) 147217688 ^ 147217688) != 0);
                                                    // `depth` is reused to hold a palette index and is
                                                    // no longer a counter. Together with `secondIndex`,
                                                    // taken from a second `pickIndex` call with a
                                                    // different fixed argument, it drives two groups of
                                                    // four blocks. The first four all use
                                                    // `stateAt(secondIndex)` and the next four all use
                                                    // `stateAt(depth)`, so each group is uniform, while
                                                    // the two groups can differ from each other.
                                                    depth = pickIndex(Blocks.PALETTE,
                                                            (int) ((long) -2072160056 ^ -2072160056));
                                                    int secondIndex = pickIndex(Blocks.PALETTE,
                                                            (int) ((long) -101026603 ^ -101026604));
                                                    this.setBlock(world, Blocks.PALETTE.stateAt(secondIndex),
                                                            (int) ((long) -710741613 ^ -710741609),
                                                            (int) ((long) 642054642 ^ 642054647),
                                                            (int) ((long) 1218810254 ^ 1218810252), box);
                                                    this.setBlock(world, Blocks.PALETTE.stateAt(secondIndex),
                                                            (int) ((long) 83142737 ^ 83142741),
                                                            (int) ((long) 1172284958 ^ 1172284955),
                                                            (int) ((long) -1224003472 ^ -1224003469), box);
                                                    this.setBlock(world, Blocks.PALETTE.stateAt(secondIndex),
                                                            (int) ((long) 952501772 ^ 952501768),
                                                            (int) ((long) -118425022 ^ -118425017),
                                                            (int) ((long) 100257965 ^ 100257956), box);
                                                    this.setBlock(world, Blocks.PALETTE.stateAt(secondIndex),
                                                            (int) ((long) -454822047 ^ -454822043),
                                                            (int) ((long) -797477303 ^ -797477300),
                                                            (int) ((long) 1683578217 ^ 1683578211), box);
                                                    this.setBlock(world, Blocks.PALETTE.stateAt(depth),
                                                            (int) ((long) -1175255265 ^ -1175255273),
                                                            (int) ((long) 2066940716 ^ 2066940713),
                                                            (int) ((long) 1855835613 ^ 1855835615), box);
                                                    this.setBlock(world, Blocks.PALETTE.stateAt(depth),
                                                            (int) ((long) 192075782 ^ 192075790),
                                                            (int) ((long) -1364104760 ^ -1364104755),
                                                            (int) ((long) -1858320811 ^ -1858320810), box);
                                                    this.setBlock(world, Blocks.PALETTE.stateAt(depth),
                                                            (int) ((long) 1273124696 ^ 1273124688),
                                                            (int) ((long) 893256103 ^ 893256098),
                                                            (int) ((long) -701541297 ^ -701541306), box);
                                                    this.setBlock(world, Blocks.PALETTE.stateAt(depth),
                                                            (int) ((long) 133145571 ^ 133145579),
                                                            (int) ((long) -935591293 ^ -935591290),
                                                            (int) ((long) -612549344 ^ -612549334), box);
                                                    // Two `Blocks.EDGE` fills, then two `Blocks.TRIM`
                                                    // fills, all placed after the eight palette blocks
                                                    // above. The plain fills that follow come after them
                                                    // in turn.
                                                    this.fillBox(world, box,
                                                            (int) ((long) -593486766 ^ -593486767),
                                                            (int) ((long) -958697772 ^ -958697776),
                                                            (int) ((long) -638128622 ^ -638128618),
                                                            (int) ((long) 2072842671 ^ 2072842667),
                                                            (int) ((long) 1076503519 ^ 1076503515),
                                                            (int) ((long) 640432502 ^ 640432510),
                                                            Blocks.EDGE.getState(),
                                                            Blocks.EDGE.getState(),
                                                            (int) ((long) 1514949965 ^ 1514949965) != 0);
                                                    this.fillBox(world, box,
                                                            (int) ((long) 706661177 ^ 706661169),
                                                            (int) ((long) 2023663616 ^ 2023663620),
                                                            (int) ((long) 1690836689 ^ 1690836693),
                                                            (int) ((long) -1329026768 ^ -1329026759),
                                                            (int) ((long) -718575200 ^ -718575196),
                                                            (int) ((long) 1755575748 ^ 1755575756),
                                                            Blocks.EDGE.getState(),
                                                            Blocks.EDGE.getState(),
                                                            (int) ((long) 1764763736 ^ 1764763736) != 0);
                                                    this.fillBox(world, box,
                                                            (int) ((long) -2073909989 ^ -2073909992),
                                                            (int) ((long) -43441809 ^ -43441814),
                                                            (int) ((long) 498730875 ^ 498730879),
                                                            (int) ((long) 1160953237 ^ 1160953233),
                                                            (int) ((long) -1834294466 ^ -1834294469),
                                                            (int) ((long) 2021490320 ^ 2021490328),
                                                            Blocks.TRIM.getState(),
                                                            Blocks.TRIM.getState(),
                                                            (int) ((long) -919475448 ^ -919475448) != 0);
                                                    this.fillBox(world, box,
                                                            (int) ((long) 189748121 ^ 189748113),
                                                            (int) ((long) 1213834862 ^ 1213834859),
                                                            (int) ((long) 458404420 ^ 458404416),
                                                            (int) ((long) -542400279 ^ -542400288),
                                                            (int) ((long) 1327278167 ^ 1327278162),
                                                            (int) ((long) 252568956 ^ 252568948),
                                                            Blocks.TRIM.getState(),
                                                            Blocks.TRIM.getState(),
                                                            (int) ((long) 2061503299 ^ 2061503299) != 0);
                                                    // Six plain fills close the fixed part of this
                                                    // stage. After them, only `placeSupport` calls place
                                                    // blocks.
                                                    this.fillBox(world, box,
                                                            (int) ((long) -2032919936 ^ -2032919932),
                                                            (int) ((long) -344651443 ^ -344651441),
                                                            (int) ((long) 569127936 ^ 569127936),
                                                            (int) ((long) 424058697 ^ 424058689),
                                                            (int) ((long) 1993198987 ^ 1993198985),
                                                            (int) ((long) 519750754 ^ 519750766),
                                                            Blocks.PLAIN.getState(),
                                                            Blocks.PLAIN.getState(),
                                                            (int) ((long) 177693438 ^ 177693438) != 0);
                                                    this.fillBox(world, box,
                                                            (int) ((long) -1185646388 ^ -1185646388),
                                                            (int) ((long) -126006174 ^ -126006176),
                                                            (int) ((long) -1344201984 ^ -1344201980),
                                                            (int) ((long) -1505249622 ^ -1505249626),
                                                            (int) ((long) -1069362176 ^ -1069362174),
                                                            (int) ((long) 12637500 ^ 12637492),
                                                            Blocks.PLAIN.getState(),
                                                            Blocks.PLAIN.getState(),
                                                            (int) ((long) -878199032 ^ -878199032) != 0);
                                                    this.fillBox(world, box,
                                                            (int) ((long) -1221860347 ^ -1221860351),
                                                            (int) ((long) 1775621285 ^ 1775621285),
                                                            (int) ((long) -2054518147 ^ -2054518147),
                                                            (int) ((long) 1971174475 ^ 1971174467),
                                                            (int) ((long) -424091483 ^ -424091484),
                                                            (int) ((long) -64338753 ^ -64338756),
                                                            Blocks.PLAIN.getState(),
                                                            Blocks.PLAIN.getState(),
                                                            (int) ((long) -1800244390 ^ -1800244390) != 0);
                                                    this.fillBox(world, box,
                                                            (int) ((long) 393255783 ^ 393255779),
                                                            (int) ((long) -1071084828 ^ -1071084828),
                                                            (int) ((long) -983632319 ^ -983632312),
                                                            (int) ((long) -2074972103 ^ -2074972111),
                                                            (int) ((long) 1109302310 ^ 1109302311),
                                                            (int) ((long) -1290791555 ^ -1290791567),
                                                            Blocks.PLAIN.getState(),
                                                            Blocks.PLAIN.getState(),
                                                            (int) ((long) 1118861196 ^ 1118861196) != 0);
                                                    this.fillBox(world, box,
                                                            (int) ((long) 280298496 ^ 280298496),
                                                            (int) ((long) -1565224901 ^ -1565224901),
                                                            (int) ((long) -1366223282 ^ -1366223286),
                                                            (int) ((long) 699768410 ^ 699768409),
                                                            (int) ((long) -141347339 ^ -141347340),
                                                            (int) ((long) 544674333 ^ 544674325),
                                                            Blocks.PLAIN.getState(),
                                                            Blocks.PLAIN.getState(),
                                                            (int) ((long) 1977792069 ^ 1977792069) != 0);
                                                    this.fillBox(world, box,
                                                            (int) ((long) 692096432 ^ 692096441),
                                                            (int) ((long) -1814531132 ^ -1814531132),
                                                            (int) ((long) 891158364 ^ 891158360),
                                                            (int) ((long) 1101610179 ^ 1101610191),
                                                            (int) ((long) 734820060 ^ 734820061),
                                                            (int) ((long) 979872583 ^ 979872591),
                                                            Blocks.PLAIN.getState(),
                                                            Blocks.PLAIN.getState(),
                                                            (int) ((long) 47783184 ^ 47783184) != 0);
                                                    // `height` starts the fifth loop, which places
                                                    // supports in mirrored pairs. It runs only with
                                                    // `array` null, and each of its passes contains a
                                                    // full inner loop over `step`.
                                                    int height = (int) ((long) 1654873935 ^ 1654873931);
                                                    if (array == null) {
                                                        int lower;
                                                        try {
                                                            if (array == null) {
                                                                lower = 1;
                                                            } else {
                                                                lower = 0;
                                                            }
                                                        } catch (FlowException failure) {
                                                            throw unwrap(failure);
                                                        }
                                                        // For each `height` within its inclusive bound, the
                                                        // `else` branch sets `upper` as the start for
                                                        // `step`. The loop over `step` then places pairs of
                                                        // supports, and when `step` passes its bound,
                                                        // `height` goes up by 1 and `break` returns here.
                                                        // When `height` passes its bound, the `if` branch
                                                        // starts the last loop pair instead.
                                                        while (true) {
                                                            int upper;
                                                            if (lower != 0) {
                                                                if (height <= (int) ((long) 1000797863 ^ 1000797871)) {
                                                                    lower = 0;
                                                                    continue;
                                                                }
                                                                // `upper` only carries the start value for `step`
                                                                // into the final loop pair; here it is not used as
                                                                // an upper bound.
                                                                upper = (int) ((long) -448398716 ^ -448398716);
                                                                if (array == null) {
                                                                    int step = upper;
                                                                    int stepLoop;
                                                                    try {
                                                                        if (array == null) {
                                                                            stepLoop = 1;
                                                                        } else {
                                                                            stepLoop = 0;
                                                                        }
                                                                    } catch (FlowException failure) {
                                                                        throw unwrap(failure);
                                                                    }
                                                                    // Final loop pair: `step` is the outer counter and
                                                                    // `level` the inner one. For each `step`, `level`
                                                                    // runs from the value in `result` up to its
                                                                    // inclusive bound, placing two supports per value.
                                                                    // After that, `step++` and `break` come back here
                                                                    // for the next `step`.
                                                                    while (true) {
                                                                        int result;
                                                                        if (stepLoop != 0) {
                                                                            if (step <= (int) ((long) -1731841235
                                                                                    ^ -1731841233)) {
                                                                                stepLoop = 0;
                                                                                continue;
                                                                            }
                                                                            // When `step` passes its bound, `result` takes a
                                                                            // fixed value, and its comparison with zero becomes
                                                                            // the method's return value. This `return` is the
                                                                            // only way `generate` finishes without throwing.
                                                                            result = (int) ((long) -1932108042 ^ -1932108041);
                                                                            if (array == null) {
                                                                                return result != 0;
                                                                            }
                                                                        } else {
                                                                            // `result` also serves as the start of `level`. This
                                                                            // assignment runs before each pass of the `level`
                                                                            // loop, so `level` restarts for every `step`.
                                                                            result = (int) ((long) -1170532771 ^ -1170532775);
                                                                            if (failFlag) {
                                                                                throw null;
                                                                            }
                                                                        }
                                                                        int level = result;
                                                                        int levelLoop;
                                                                        if (array != null) {
                                                                            levelLoop = 0;
                                                                        } else {
                                                                            levelLoop = 1;
                                                                        }
                                                                        while (true) {
                                                                            if (levelLoop != 0) {
                                                                                if (level <= (int) ((long) -639921447 ^ -639921455)) {
                                                                                    levelLoop = 0;
                                                                                    continue;
                                                                                }
                                                                                // After the last `level` for this `step`, the outer
                                                                                // counter advances. `stepLoop = 1` makes the next
                                                                                // round test `step` against its bound before any
                                                                                // further supports are placed.
                                                                                if (array == null) {
                                                                                    step++;
                                                                                    stepLoop = 1;
                                                                                    break;
                                                                                }
                                                                            } else {
                                                                                // Mirrored pair with the same block state and the
                                                                                // same `level`. The first support takes `step` and
                                                                                // the second takes a fixed value minus `step`. As
                                                                                // `step` rises by 1, the second argument falls by 1:
                                                                                // with a fixed value K and step s, the pair is s and
                                                                                // K - s, and the two coincide only when s equals K /
                                                                                // 2.
                                                                                this.placeSupport(world,
                                                                                        Blocks.PLAIN.getState(),
                                                                                        step,
                                                                                        (int) ((long) 1296137318 ^ -1296137319),
                                                                                        level, box);
                                                                                this.placeSupport(world,
                                                                                        Blocks.PLAIN.getState(),
                                                                                        (int) ((long) 1940684148 ^ 1940684152)
                                                                                        - step,
                                                                                        (int) ((long) 504568638 ^ -504568639),
                                                                                        level, box);
                                                                            }
                                                                            level++;
                                                                            levelLoop = 1;
                                                                        }
                                                                    }
                                                                }
                                                            } else {
                                                                // Start value for `step`. It is set before each pass
                                                                // of the `step` loop, so that loop restarts from the
                                                                // same value for every `height`.
                                                                upper = (int) ((long) -1160033154 ^ -1160033154);
                                                                if (failFlag) {
                                                                    throw null;
                                                                }
                                                            }
                                                            int step = upper;
                                                            int stepLoop;
                                                            if (array != null) {
                                                                stepLoop = 0;
                                                            } else {
                                                                stepLoop = 1;
                                                            }
                                                            // Inner loop of the first support pair. For each
                                                            // `step` in its inclusive range, it places two
                                                            // supports at the same `height`: the first with
                                                            // `step` and the second with a fixed value minus
                                                            // `step`. This is the same mirroring as in the final
                                                            // pair, but applied to the last integer instead of
                                                            // the first.
                                                            while (true) {
                                                                if (stepLoop != 0) {
                                                                    if (step <= (int) ((long) -621490030 ^ -621490032)) {
                                                                        stepLoop = 0;
                                                                        continue;
                                                                    }
                                                                    // After the last `step`, `height` advances and
                                                                    // `lower` is set, so the next round tests `height`
                                                                    // against its bound first.
                                                                    if (array == null) {
                                                                        height++;
                                                                        lower = 1;
                                                                        break;
                                                                    }
                                                                } else {
                                                                    this.placeSupport(world,
                                                                            Blocks.PLAIN.getState(),
                                                                            height, (int) ((long) 279414491 ^ -279414492),
                                                                            step, box);
                                                                    this.placeSupport(world,
                                                                            Blocks.PLAIN.getState(),
                                                                            height, (int) ((long) -1184526283 ^ 1184526282),
                                                                            (int) ((long) 627394482 ^ 627394494) - step,
                                                                            box);
                                                                }
                                                                step++;
                                                                stepLoop = 1;
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    try {
                                                        // Depth-loop body: one block per depth, all with the
                                                        // state chosen by `pos`. A `FlowException` here ends
                                                        // the loop and is rethrown after it.
                                                        this.setBlock(world,
                                                                Blocks.PALETTE.stateAt(pos), depth,
                                                                (int) ((long) 295011257 ^ 295011253),
                                                                (int) ((long) 1522770291 ^ 1522770296), box);
                                                    } catch (FlowException failure) {
                                                        fault = failure;
                                                        break;
                                                    }
                                                    if (failFlag) {
                                                        throw null;
                                                    }
                                                }
                                                // The counter advances after each block, and `width
                                                // = 1` sends the next pass through the bound test.
                                                depth++;
                                                width = 1;
                                            }
                                            // The `depth` loop's only exit other than the return
                                            // reached through its bound branch. The catch just
                                            // above sets `fault` before its `break`, so `fault`
                                            // always holds the caught exception here.
                                            throw unwrap(fault);
                                        }
                                    } else {
                                        // `start`, the `depth` used by this pass, is `offset` plus
                                        // a fixed amount, so each pass of the `offset` loop works
                                        // one step further along. For offsets o and o + 1, the two
                                        // `depth` values differ by exactly 1.
                                        start = offset + (int) ((long) -1501021440 ^ -1501021436);
                                        if (failFlag) {
                                            throw null;
                                        }
                                    }
                                    // Row loop over `width` for the current `offset`. Starting
                                    // from a fixed value, each pass places one palette block whose
                                    // second integer is a fixed value plus `offset` and whose
                                    // third integer is `depth`, so one row is built per pass of
                                    // the `offset` loop.
                                    int depth = start;
                                    int width = (int) ((long) -252002516 ^ -252002519);
                                    int height;
                                    if (array != null) {
                                        height = 0;
                                    } else {
                                        height = 1;
                                    }
                                    while (true) {
                                        if (height != 0) {
                                            // The bound is inclusive. Once `width` passes it, the
                                            // range-checked fills for this `offset` run.
                                            if (width <= (int) ((long) 1077971510 ^ 1077971505)) {
                                                height = 0;
                                                continue;
                                            }
                                            if (array == null) {
                                                int lower;
                                                int upper;
                                                // Two range checks decide which plain fill, if
                                                // either, this `offset` receives. `depth` is first
                                                // compared with one pair of fixed bounds. Inside
                                                // them, the first fill runs and the second check is
                                                // skipped; outside them, a second pair of bounds is
                                                // tried. On every path control then reaches `lower =
                                                // offset`, which sets up the separate bridge check
                                                // further down.
                                                rangeDone: {
                                                    secondDone: {
                                                        firstDone: {
                                                            firstSkip: {
                                                                FlowException fault;
                                                                FlowException failure;
                                                                // Every `FlowException` caught in these labeled
                                                                // blocks is passed through `unwrap` and rethrown
                                                                // unchanged. The labels only route it to a single
                                                                // throw further down, so no failure inside this
                                                                // section is swallowed.
                                                                onFault: {
                                                                    FlowException problem;
                                                                    onProblem: {
                                                                        FlowException cause;
                                                                        onCause: {
                                                                            try {
                                                                                // Lower side of the first range: a `depth` below
                                                                                // this bound jumps straight to the second range.
                                                                                lower = depth;
                                                                                upper = (int) ((long) 2003327935 ^ 2003327930);
                                                                                if (array != null) {
                                                                                    break firstDone;
                                                                                }
                                                                                if (lower < upper) {
                                                                                    break firstSkip;
                                                                                }
                                                                            } catch (FlowException raised) {
                                                                                try {
                                                                                    throw unwrap(raised);
                                                                                } catch (FlowException rethrown) {
                                                                                    cause = rethrown;
                                                                                    break onCause;
                                                                                }
                                                                            }
                                                                            try {
                                                                                if (failFlag) {
                                                                                    throw null;
                                                                                }
                                                                                lower = depth;
                                                                                // Upper side of the first range: a `depth` above
                                                                                // this bound also jumps to the second range. Only a
                                                                                // `depth` between the two bounds, with both ends
                                                                                // included, reaches the fill.
                                                                                upper = (int) ((long) -1949118148 ^ -1949118156);
                                                                                if (array != null) {
                                                                                    break firstDone;
                                                                                }
                                                                            } catch (FlowException raised) {
                                                                                cause = raised;
                                                                                break onCause;
                                                                            }
                                                                            try {
                                                                                if (failFlag) {
                                                                                    throw null;
                                                                                }
                                                                                if (lower > upper) {
                                                                                    break firstSkip;
                                                                                }
                                                                            } catch (FlowException raised) {
                                                                                problem = raised;
                                                                                break onProblem;
                                                                            }
                                                                            try {
                                                                                if (failFlag) {
                                                                                    throw null;
                                                                                }
                                                                                // Plain fill for a `depth` inside the first range.
                                                                                // It passes `depth` as both its third and sixth
                                                                                // integer and shifts its fifth by `offset`, so the
                                                                                // filled part moves along with the row. The `break
                                                                                // secondDone` after it skips the second range.
                                                                                this.fillBox(world, box,
                                                                                        (int) ((long) 1862242038 ^ 1862242035),
                                                                                        (int) ((long) -1152349368 ^ -1152349363),
                                                                                        depth,
                                                                                        (int) ((long) 1484489818 ^ 1484489821),
                                                                                        offset
                                                                                        + (int) ((long) -225103668 ^ -225103672),
                                                                                        depth,
                                                                                        Blocks.PLAIN.getState(),
                                                                                        Blocks.PLAIN.getState(),
                                                                                        (int) ((long) 670685691 ^ 670685691)
                                                                                        != 0);
                                                                                if (array == null) {
                                                                                    break secondDone;
                                                                                }
                                                                            } catch (FlowException raised) {
                                                                                fault = raised;
                                                                                break onFault;
                                                                            }
                                                                            try {
                                                                                if (failFlag) {
                                                                                    throw null;
                                                                                }
                                                                                break firstSkip;
                                                                            } catch (FlowException raised) {
                                                                                failure = raised;
                                                                                throw unwrap(failure);
                                                                            }
                                                                        }
                                                                        try {
                                                                            throw unwrap(cause);
                                                                        } catch (FlowException raised) {
                                                                            problem = raised;
                                                                        }
                                                                    }
                                                                    try {
                                                                        throw unwrap(problem);
                                                                    } catch (FlowException cause) {
                                                                        fault = cause;
                                                                    }
                                                                }
                                                                try {
                                                                    throw unwrap(fault);
                                                                } catch (FlowException problem) {
                                                                    failure = problem;
                                                                }
                                                                throw unwrap(failure);
                                                            }
                                                            // Second range, with the same two-sided test against
                                                            // its own bounds. A `depth` that is outside both
                                                            // ranges gets no plain fill on this pass.
                                                            lower = depth;
                                                            upper = (int) ((long) -149259480 ^ -149259487);
                                                            if (failFlag) {
                                                                throw null;
                                                            }
                                                        }
                                                        FlowException fault;
                                                        FlowException failure;
                                                        onLateFault: {
                                                            FlowException problem;
                                                            onLateProblem: {
                                                                try {
                                                                    if (array != null) {
                                                                        break rangeDone;
                                                                    }
                                                                    if (lower < upper) {
                                                                        break secondDone;
                                                                    }
                                                                } catch (FlowException cause) {
                                                                    try {
                                                                        throw unwrap(cause);
                                                                    } catch (FlowException raised) {
                                                                        problem = raised;
                                                                        break onLateProblem;
                                                                    }
                                                                }
                                                                try {
                                                                    if (failFlag) {
                                                                        throw null;
                                                                    }
                                                                    lower = depth;
                                                                    upper = (int) ((long) -1415456216 ^ -1415456222);
                                                                    if (array != null) {
                                                                        break rangeDone;
                                                                    }
                                                                } catch (FlowException cause) {
                                                                    problem = cause;
                                                                    break onLateProblem;
                                                                }
                                                                try {
                                                                    if (failFlag) {
                                                                        throw null;
                                                                    }
                                                                    if (lower > upper) {
                                                                        break secondDone;
                                                                    }
                                                                } catch (FlowException cause) {
                                                                    fault = cause;
                                                                    break onLateFault;
                                                                }
                                                                try {
                                                                    if (failFlag) {
                                                                        throw null;
                                                                    }
                                                                    // Plain fill for a `depth` inside the second range.
                                                                    // It places `depth` and `offset` the same way as the
                                                                    // first range's fill, but uses different fixed
                                                                    // integers.
                                                                    this.fillBox(world, box,
                                                                            (int) ((long) -1155175252 ^ -1155175255),
                                                                            (int) ((long) -878723152 ^ -878723144), depth,
                                                                            (int) ((long) 2128993220 ^ 2128993219),
                                                                            offset + (int) ((long) 895311045 ^ 895311041),
                                                                            depth,
                                                                            Blocks.PLAIN.getState(),
                                                                            Blocks.PLAIN.getState(),
                                                                            (int) ((long) 1254805390 ^ 1254805390) != 0);
                                                                } catch (FlowException cause) {
                                                                    failure = cause;
                                                                    throw unwrap(failure);
                                                                }
                                                                if (failFlag) {
                                                                    throw null;
                                                                }
                                                                break secondDone;
                                                            }
                                                            try {
                                                                throw unwrap(problem);
                                                            } catch (FlowException cause) {
                                                                fault = cause;
                                                            }
                                                        }
                                                        try {
                                                            throw unwrap(fault);
                                                        } catch (FlowException problem) {
                                                            failure = problem;
                                                        }
                                                        throw unwrap(failure);
                                                    }
                                                    // Bridge check: `offset` itself is compared with a
                                                    // fixed bound, so this part depends on the loop
                                                    // counter rather than on `depth`.
                                                    lower = offset;
                                                    upper = (int) ((long) 961988284 ^ 961988285);
                                                }
                                                bridgeDone: {
                                                    try {
                                                        // An `offset` below the bound skips the alt fill. At
                                                        // or above the bound, the fill runs with its second
                                                        // and fifth integers shifted by `offset`. For
                                                        // example, with offsets b and b + 1 both at or above
                                                        // the bound, both passes fill, and the second pass's
                                                        // fill sits one step further along those two
                                                        // arguments.
                                                        if (lower < upper) {
                                                            break bridgeDone;
                                                        }
                                                        this.fillBox(world, box,
                                                                (int) ((long) 1584775638 ^ 1584775635),
                                                                (int) ((long) -933095795 ^ -933095797) + offset, depth,
                                                                (int) ((long) -688048138 ^ -688048143),
                                                                (int) ((long) 1732828865 ^ 1732828872) + offset, depth,
                                                                Blocks.ALT.getState(),
                                                                Blocks.ALT.getState(),
                                                                (int) ((long) -1219774713 ^ -1219774713) != 0);
                                                    } catch (FlowException fault) {
                                                        throw unwrap(fault);
                                                    }
                                                    if (failFlag) {
                                                        throw null;
                                                    }
                                                }
                                                // Move to the next `offset`. `break` leaves the
                                                // `width` loop, and `offsetLoop = 1` makes the
                                                // enclosing loop test the new `offset` against its
                                                // bound first.
                                                offset++;
                                                offsetLoop = 1;
                                                break;
                                            }
                                        } else {
                                            // Row body: one block in the palette state picked into
                                            // `pos`, placed at the current `width`, a fixed value
                                            // plus `offset`, and `depth`.
                                            this.setBlock(world, Blocks.PALETTE.stateAt(pos),
                                                    width, (int) ((long) 572126188 ^ 572126185) + offset, depth, box);
                                        }
                                        width++;
                                        height = 1;
                                    }
                                }
                            }
                        } else {
                            // Body of the second loop: two accent fills, each passing `pos` as its
                            // third and sixth integer. A `FlowException` from either call ends
                            // this loop through `break` and is rethrown right after the loop.
                            try {
                                this.fillBox(world, box, (int) ((long) -1357987976 ^ -1357987975),
                                        (int) ((long) 1835359396 ^ 1835359395), pos, (int) ((long) 876621154 ^ 876621155),
                                        (int) ((long) -1004800507 ^ -1004800499), pos,
                                        Blocks.ACCENT.getState(),
                                        Blocks.ACCENT.getState(),
                                        (int) ((long) 1306083470 ^ 1306083470) != 0);
                                this.fillBox(world, box, (int) ((long) -1060463647 ^ -1060463638),
                                        (int) ((long) -103679895 ^ -103679890), pos,
                                        (int) ((long) -1413629041 ^ -1413629052),
                                        (int) ((long) -580443355 ^ -580443347), pos,
                                        Blocks.ACCENT.getState(),
                                        Blocks.ACCENT.getState(),
                                        (int) ((long) 1702088043 ^ 1702088043) != 0);
                            } catch (FlowException fault) {
                                thrown = fault;
                                break;
                            }
                            if (failFlag) {
                                throw null;
                            }
                        }
                        // Next value of the second loop's counter. Only every second value of
                        // `pos` gets these fills.
                        pos += 2;
                        inner = 1;
                    }
                    // The second loop's exit after a `FlowException`. `thrown` was set by the
                    // catch above before its `break`.
                    throw unwrap(thrown);
                }
            } else {
                // Body of the first loop. Two accent fills pass `pos` as their first and fourth
                // integers, and two pass it as their third and sixth, so each pass works the same
                // value in two different argument slots. Then come eight single blocks: the four
                // plain ones take `pos`, and the four accent ones take `pos` plus a fixed amount
                // in the same slot.
                try {
                    this.fillBox(world, box, pos, (int) ((long) -1175222422 ^ -1175222432),
                            (int) ((long) 899807413 ^ 899807413), pos, (int) ((long) -1739062509 ^ -1739062504),
                            (int) ((long) 1127932513 ^ 1127932513), Blocks.ACCENT.getState(),
                            Blocks.ACCENT.getState(),
                            (int) ((long) 1874624626 ^ 1874624626) != 0);
                    this.fillBox(world, box, pos, (int) ((long) -1033400076 ^ -1033400066),
                            (int) ((long) -195049020 ^ -195049016), pos, (int) ((long) 1862798199 ^ 1862798204),
                            (int) ((long) 2098311427 ^ 2098311439), Blocks.ACCENT.getState(),
                            Blocks.ACCENT.getState(),
                            (int) ((long) 2046487021 ^ 2046487021) != 0);
                    this.fillBox(world, box, (int) ((long) 1525635855 ^ 1525635855),
                            (int) ((long) 422166387 ^ 422166393), pos, (int) ((long) 1797904914 ^ 1797904914),
                            (int) ((long) -1145916390 ^ -1145916399), pos,
                            Blocks.ACCENT.getState(),
                            Blocks.ACCENT.getState(),
                            (int) ((long) 1203398964 ^ 1203398964) != 0);
                    this.fillBox(world, box, (int) ((long) -58509549 ^ -58509537),
                            (int) ((long) 1593486835 ^ 1593486841), pos, (int) ((long) 1159436333 ^ 1159436321),
                            (int) ((long) 1375785471 ^ 1375785460), pos, Blocks.ACCENT.getState(),
                            Blocks.ACCENT.getState(), (int) ((long) 556993095 ^ 556993095) != 0);
                    this.setBlock(world, Blocks.PLAIN.getState(), pos,
                            (int) ((long) 803507001 ^ 803506996), (int) ((long) 685056790 ^ 685056790), box);
                    this.setBlock(world, Blocks.PLAIN.getState(), pos,
                            (int) ((long) -1457546921 ^ -1457546918), (int) ((long) 982119401 ^ 982119397), box);
                    this.setBlock(world, Blocks.PLAIN.getState(),
                            (int) ((long) -662603508 ^ -662603508), (int) ((long) 1565920189 ^ 1565920176), pos,
                            box);
                    this.setBlock(world, Blocks.PLAIN.getState(),
                            (int) ((long) 1289281284 ^ 1289281288), (int) ((long) 1384551170 ^ 1384551183), pos,
                            box);
                    this.setBlock(world, Blocks.ACCENT.getState(),
                            pos + (int) ((long) 1494315674 ^ 1494315675), (int) ((long) 101026170 ^ 101026167),
                            (int) ((long) -856780290 ^ -856780290), box);
                    this.setBlock(world, Blocks.ACCENT.getState(),
                            pos + (int) ((long) -1043886623 ^ -1043886624), (int) ((long) -1427166546 ^ -1427166557),
                            (int) ((long) 1555147484 ^ 1555147472), box);
                    this.setBlock(world, Blocks.ACCENT.getState(),
                            (int) ((long) 479870598 ^ 479870598), (int) ((long) -1094620999 ^ -1094621004),
                            pos + (int) ((long) 1330221536 ^ 1330221537), box);
                    this.setBlock(world, Blocks.ACCENT.getState(),
                            (int) ((long) -1973992322 ^ -1973992334), (int) ((long) 1114120463 ^ 1114120450),
                            pos + (int) ((long) 2119653747 ^ 2119653746), box);
                } catch (FlowException thrown) {
                    // A `FlowException` from any call in this body is kept and the loop is left.
                    // Calls after the failing one in the same pass are not made.
                    error = thrown;
                    break;
                }
                // With `failFlag` set, this NullPointerException ends `generate` after a single
                // pass of this body.
                if (failFlag) {
                    throw null;
                }
            }
            // Advance by 2 and set the flag, so the bound test runs before the next pass.
            pos += 2;
            outer = 1;
        }
        // Reached only through the break in the catch of the first loop body, which sets `error`
        // first. A `FlowException` from any call there ends the loop and is rethrown here
        // unchanged.
        throw unwrap(error);
    }

    /**
     * Returns null when the box does not fit, or when `StructurePiece.find` reports a piece for it;
     * callers must handle null. This method adds nothing to `pieceList`, and `length` becomes the
     * piece index.
     */
    public static final strictfp Fortress$LargeRoom create(final List pieceList, final Random rand, final int x, final int y, final int z, final Direction anchor, final int length) {
        long seed = key ^ (0x64cd29475e978dbL ^ 0x64c9a0ba90d7d6eL);
        // The box comes from the given origin, six fixed integers and `anchor`. Every call passes
        // the same six integers, so only the origin and the direction differ between rooms made
        // here.
        final BoundingBox box = BoundingBox.create(x, y, z, (int) ((long) 214578210 ^ -214578215),
                (int) ((long) 1129534198 ^ -1129534197), (int) ((long) 1891175150 ^ 1891175150),
                (int) ((long) -486960027 ^ -486960024), (int) ((long) 676666892 ^ 676666882),
                (int) ((long) 409182361 ^ 409182356), anchor);
        // `fits` is checked first; by short-circuit, `StructurePiece.find` is called only for a box that
        // fits.
        if (!fits(box) || StructurePiece.find(pieceList, box) != null) {
            return null;
        }
        // Checked only after both the `fits` and `find` tests have passed, so a set flag throws
        // only for a box that was otherwise accepted.
        if (failFlag) {
            throw null;
        }
        // `length` becomes the piece index and `rand` is handed on. The `box` and `anchor` stored
        // are exactly the ones tested above, so the new room holds the checked box.
        final Fortress$LargeRoom room = new Fortress$LargeRoom(length, rand, box, anchor);
        if (failFlag) {
            throw null;
        }
        return room;
    }
}
