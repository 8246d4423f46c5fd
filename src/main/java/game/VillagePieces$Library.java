/*
 * Builds a small village building in the world: create reserves an oriented bounding box and
 * rejects it when canGoDeeper fails or another piece in the list overlaps it, and generate later
 * places the blocks for that box. generate first searches for the ground once and shifts the piece
 * vertically onto it. It then empties and frames the building, lays a two-sided stair roof row by
 * row, and adds walls, glass panes, bookshelves, furniture and a door. Last it levels the ground
 * under the footprint and spawns residents. A non-null FlowState.current() snapshot sends several
 * branches along other routes. Every FlowException that is caught is rethrown unchanged.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;
import __.BoundingBox;
import world.StructurePieces$StartPiece;

/**
 * Village piece with a fixed shape; all placement offsets are constants in the piece's own
 * coordinates, passed to the inherited fillBox, setBlock and related helpers together with the
 * clipping box given to generate.
 */
public final class VillagePieces$Library extends VillagePieces$VillagePiece {
    /**
     * Class-wide value set once during static initialization: Bootstrap2.combine receives two
     * constant expressions and this class, found through MethodHandles.lookup().lookupClass(), and
     * update is then applied to the result.
     */
    private static transient long keyBits = Bootstrap2.combine(0xfb54561d1d026696L ^ 0xe0e837455e38fe27L, 0x59b2a7aa51734759L ^ 0xa1ac6af815890692L, MethodHandles.lookup().lookupClass()).update(0xb0f6f924f3c42aafL ^ 0xb0f62fc5118b3557L);
    /**
     * When true, each guarded step executes throw null, which the JVM turns into a
     * NullPointerException. That type is not a FlowException, so none of the catch blocks in this
     * class intercept it, and it leaves generate or create directly.
     */
    public static transient boolean disabled27;

    
    /**
     * Used by create once the box has passed its checks; super receives start and type, and the
     * orientation and box are then stored on the piece.
     */
    public VillagePieces$Library(final StructurePieces$StartPiece start, final int type, final Random random, final BoundingBox box, final Direction facing) {
        super(start, type);
        this.facing = facing;
        // A plain reference assignment, so the piece holds the same BoundingBox object that create
        // built and checked, and generate later shifts that same object.
        this.boundingBox = box;
    }
    
    /**
     * Has two return points: an early one when no ground is found, taken before any block is
     * placed, and one after spawnResidents once the whole building and the leveled ground are
     * done.
     */
    @Override
    public strictfp boolean generate(final World world, final Random random, final BoundingBox box) {
        final long key = keyBits ^ (0xb4702a8d2e2d1fefL ^ 0xb47066db59d65c16L);
        // Read once per call. Every later test uses this local, so the route chosen at each branch
        // depends only on whether this snapshot is null; the building path traced in these
        // comments is the one where it is null.
        String[] flags = FlowState.current();
        // Starts as the cached groundLevel. On the building path it is reassigned at the end of
        // the l1 block to a stair metadata value, which the roof code then reads as roofMeta.
        int level;
        // Breaking out of l1 jumps straight to the roof setup, so the ground search, the box shift
        // and the first five fills are all skipped.
        l1: {
            // Breaking out of l2 lands on the clearing and framing fills. This happens when
            // groundLevel was already known, or after the box has just been shifted.
            l2: {
                // These locals carry a caught FlowException through the nested labelled blocks to
                // the single rethrow at the end of l2.
                FlowException pending;
                FlowException thrown;
                l3: {
                    FlowException caught;
                    l4: {
                        try {
                            // A negative groundLevel causes the search below. Once a non-negative
                            // value is stored, later calls skip both the search and the offset, so
                            // the box is never shifted twice.
                            level = this.groundLevel;
                            if (flags != null) {
                                break l1;
                            }
                            if (level >= 0) {
                                break l2;
                            }
                        } catch (FlowException ex) {
                            // Throwing and catching at once hands the same exception object to
                            // caught, which leaves through l4 to the shared rethrow.
                            try {
                                throw passThrough(ex);
                            } catch (FlowException inner) {
                                caught = inner;
                                break l4;
                            }
                        }
                        VillagePieces$Library piece;
                        l5: {
                            try {
                                // This guard throws before the ground search, so with disabled27
                                // set, neither groundLevel nor the box is changed.
                                if (disabled27) {
                                    throw null;
                                }
                                // The result is stored before it is tested. A negative result
                                // therefore stays in the field, and the next call to generate
                                // searches again.
                                this.groundLevel = findGroundLevel(world, box);
                                piece = this;
                                if (flags != null) {
                                    break l5;
                                }
                            } catch (FlowException ex) {
                                caught = ex;
                                break l4;
                            }
                            l6: {
                                try {
                                    if (disabled27) {
                                        throw null;
                                    }
                                    // A non-negative level skips the early return and continues to
                                    // the offset. A negative level means no ground was found
                                    // within box.
                                    if (piece.groundLevel >= 0) {
                                        break l6;
                                    }
                                } catch (FlowException ex) {
                                    pending = ex;
                                    break l3;
                                }
                                try {
                                    if (disabled27) {
                                        throw null;
                                    }
                                    // This returns before any block placement and leaves
                                    // boundingBox where it was. The boolean is a constant
                                    // expression compared with zero.
                                    return (int) ((long) -369911626 ^ -369911625) != 0;
                                } catch (FlowException ex) {
                                    thrown = ex;
                                    throw passThrough(thrown);
                                }
                            }
                            piece = this;
                        }
                        // Moves the box only vertically. The x and z arguments are each a constant
                        // XORed with itself, which is zero. The y shift is groundLevel minus the
                        // current maxY plus a constant difference. For example, groundLevel 64
                        // with maxY 70 gives -6 plus that difference, so the top of the box ends a
                        // fixed distance from the ground found.
                        piece.boundingBox.offset((int) ((long) -1679512777 ^ -1679512777),
                                this.groundLevel - boundingBox.maxY
                                + (int) ((long) -1058779143 ^ -1058779152) - (int) ((long) 290477910 ^ 290477911),
                                (int) ((long) -202829703 ^ -202829703));
                        break l2;
                    }
                    // Only reached with a FlowException in hand; each hop goes through
                    // passThrough, so the exception that finally leaves generate is the one first
                    // caught.
                    try {
                        throw passThrough(caught);
                    } catch (FlowException ex) {
                        pending = ex;
                    }
                }
                try {
                    throw passThrough(pending);
                } catch (FlowException ex) {
                    thrown = ex;
                }
                throw passThrough(thrown);
            }
            // The first region is filled with air, emptying the space before any solid blocks go
            // in. The final argument is a constant XORed with itself, which is zero, so it
            // compares false; the same pattern ends every fillBox call here.
            fillBox(world, box, (int) ((long) 46428784 ^ 46428785),
                    (int) ((long) -1471533919 ^ -1471533920), (int) ((long) 731535214 ^ 731535215),
                    (int) ((long) 632469153 ^ 632469158), (int) ((long) -277089800 ^ -277089795),
                    (int) ((long) -1176112081 ^ -1176112085), Blocks.air.getDefaultState(),
                    Blocks.air.getDefaultState(), (int) ((long) -2037448512 ^ -2037448512) != 0);
            // Four cobblestone regions follow. Each fillBox takes the two corners as x1, y1, z1,
            // x2, y2, z2 after box, then the state twice.
            fillBox(world, box, (int) ((long) 1006683534 ^ 1006683534),
                    (int) ((long) 1073364078 ^ 1073364078), (int) ((long) 382870304 ^ 382870304),
                    (int) ((long) 1782854311 ^ 1782854319), (int) ((long) -1647746501 ^ -1647746501),
                    (int) ((long) 1965037266 ^ 1965037271), Blocks.cobblestone.getDefaultState(),
                    Blocks.cobblestone.getDefaultState(), (int) ((long) -1471389143 ^ -1471389143) != 0);
            fillBox(world, box, (int) ((long) 1690431671 ^ 1690431671),
                    (int) ((long) 604381548 ^ 604381545), (int) ((long) 23529509 ^ 23529509),
                    (int) ((long) -1334200133 ^ -1334200141), (int) ((long) 2100532785 ^ 2100532788),
                    (int) ((long) 1737675749 ^ 1737675744), Blocks.cobblestone.getDefaultState(),
                    Blocks.cobblestone.getDefaultState(), (int) ((long) 1214665134 ^ 1214665134) != 0);
            fillBox(world, box, (int) ((long) -798031881 ^ -798031881),
                    (int) ((long) 1693618351 ^ 1693618345), (int) ((long) -205241612 ^ -205241611),
                    (int) ((long) -1934747557 ^ -1934747565), (int) ((long) 316283741 ^ 316283739),
                    (int) ((long) 1774338689 ^ 1774338693), Blocks.cobblestone.getDefaultState(),
                    Blocks.cobblestone.getDefaultState(), (int) ((long) 3101278 ^ 3101278) != 0);
            fillBox(world, box, (int) ((long) -933946178 ^ -933946178),
                    (int) ((long) -1073569766 ^ -1073569763), (int) ((long) -674402538 ^ -674402540),
                    (int) ((long) -1926212081 ^ -1926212089), (int) ((long) 1742938408 ^ 1742938415),
                    (int) ((long) 546085546 ^ 546085545), Blocks.cobblestone.getDefaultState(),
                    Blocks.cobblestone.getDefaultState(), (int) ((long) -1611746482 ^ -1611746482) != 0);
            // rotateMeta turns a constant into the int that getStateFromMeta later uses for one
            // slope of the roof; storing it in level carries it past the end of l1 into roofMeta.
            level = rotateMeta(Blocks.woodStairs, (int) ((long) 1363091291 ^ 1363091288));
        }
        int roofMeta = level;
        // Built from a different constant for the other slope; the two metas are placed at
        // mirrored z positions in each roof row.
        int oppositeRoofMeta = rotateMeta(Blocks.woodStairs, (int) ((long) 72593189 ^ 72593191));
        // Each pass of the outer loop lays one roof row; row raises the height of both stairs and
        // moves them inward along z.
        int row = (int) ((long) -1427955558 ^ 1427955557);
        int testRow;
        // testRow set means the row bound is checked next; with flags null, the first pass checks
        // it at once.
        try {
            if (flags == null) {
                testRow = 1;
            } else {
                testRow = 0;
            }
        } catch (FlowException ex) {
            throw passThrough(ex);
        }
        // Inverted loop. While row is within the bound, testRow is cleared and the else branch
        // lays a roof row, then increments row and sets testRow again. Once row passes the bound,
        // control falls into the body below, which builds the rest of the building once and ends
        // in the return after spawnResidents. The roof is therefore placed before the walls and
        // furniture.
        while (true) {
            int index;
            if (testRow != 0) {
                // The bound is inclusive: the row equal to the constant still gets a roof row.
                if (row <= (int) ((long) -343331499 ^ -343331497)) {
                    testRow = 0;
                    continue;
                }
                // Runs only after the last roof row. Because the roof is already placed, these
                // fills and blocks are written after it.
                fillBox(world, box, (int) ((long) -1041004280 ^ -1041004280),
                        (int) ((long) -229983546 ^ -229983545), (int) ((long) -1187627193 ^ -1187627193),
                        (int) ((long) 1083863520 ^ 1083863520), (int) ((long) 1219012656 ^ 1219012657),
                        (int) ((long) -253404725 ^ -253404722), Blocks.cobblestone.getDefaultState(),
                        Blocks.cobblestone.getDefaultState(), (int) ((long) 130489070 ^ 130489070) != 0);
                fillBox(world, box, (int) ((long) 1305151839 ^ 1305151838),
                        (int) ((long) 807037181 ^ 807037180), (int) ((long) -221864453 ^ -221864450),
                        (int) ((long) -245265976 ^ -245265984), (int) ((long) -1285250231 ^ -1285250232),
                        (int) ((long) 200818800 ^ 200818805), Blocks.cobblestone.getDefaultState(),
                        Blocks.cobblestone.getDefaultState(), (int) ((long) -188219218 ^ -188219218) != 0);
                fillBox(world, box, (int) ((long) -821503403 ^ -821503395),
                        (int) ((long) -625081555 ^ -625081556), (int) ((long) 580403266 ^ 580403266),
                        (int) ((long) -32140467 ^ -32140475), (int) ((long) 1790650911 ^ 1790650910),
                        (int) ((long) -593040542 ^ -593040538), Blocks.cobblestone.getDefaultState(),
                        Blocks.cobblestone.getDefaultState(), (int) ((long) -264531690 ^ -264531690) != 0);
                fillBox(world, box, (int) ((long) 841237292 ^ 841237294),
                        (int) ((long) 58695444 ^ 58695445), (int) ((long) 864341084 ^ 864341084),
                        (int) ((long) -1304843412 ^ -1304843413), (int) ((long) -1609519591 ^ -1609519592),
                        (int) ((long) 1478816528 ^ 1478816528), Blocks.cobblestone.getDefaultState(),
                        Blocks.cobblestone.getDefaultState(), (int) ((long) -1385765246 ^ -1385765246) != 0);
                fillBox(world, box, (int) ((long) -1781790603 ^ -1781790603),
                        (int) ((long) 602664818 ^ 602664816), (int) ((long) 945372323 ^ 945372323),
                        (int) ((long) -889684711 ^ -889684711), (int) ((long) 359310278 ^ 359310274),
                        (int) ((long) -1737141878 ^ -1737141878), Blocks.cobblestone.getDefaultState(),
                        Blocks.cobblestone.getDefaultState(), (int) ((long) 813702733 ^ 813702733) != 0);
                fillBox(world, box, (int) ((long) 1407761654 ^ 1407761654),
                        (int) ((long) 722805111 ^ 722805109), (int) ((long) 1343694164 ^ 1343694161),
                        (int) ((long) 398594216 ^ 398594216), (int) ((long) 1353104566 ^ 1353104562),
                        (int) ((long) 559065856 ^ 559065861), Blocks.cobblestone.getDefaultState(),
                        Blocks.cobblestone.getDefaultState(), (int) ((long) 1527362083 ^ 1527362083) != 0);
                fillBox(world, box, (int) ((long) 119230888 ^ 119230880),
                        (int) ((long) -1822042904 ^ -1822042902), (int) ((long) 1077787174 ^ 1077787171),
                        (int) ((long) -712801532 ^ -712801524), (int) ((long) -2054268679 ^ -2054268675),
                        (int) ((long) 667825236 ^ 667825233), Blocks.cobblestone.getDefaultState(),
                        Blocks.cobblestone.getDefaultState(), (int) ((long) -1782921992 ^ -1782921992) != 0);
                fillBox(world, box, (int) ((long) -740983639 ^ -740983647),
                        (int) ((long) -162954147 ^ -162954145), (int) ((long) -2024505860 ^ -2024505860),
                        (int) ((long) -857705253 ^ -857705261), (int) ((long) -851079096 ^ -851079092),
                        (int) ((long) 1380418139 ^ 1380418139), Blocks.cobblestone.getDefaultState(),
                        Blocks.cobblestone.getDefaultState(), (int) ((long) -312073641 ^ -312073641) != 0);
                // Plank regions are filled over the cobblestone frame placed just above.
                fillBox(world, box, (int) ((long) -423000445 ^ -423000445),
                        (int) ((long) -1893093622 ^ -1893093624), (int) ((long) 1256507936 ^ 1256507937),
                        (int) ((long) 939342094 ^ 939342094), (int) ((long) -1655972921 ^ -1655972925),
                        (int) ((long) -1784696863 ^ -1784696859), Blocks.planks.getDefaultState(),
                        Blocks.planks.getDefaultState(), (int) ((long) 344109339 ^ 344109339) != 0);
                fillBox(world, box, (int) ((long) -1211021294 ^ -1211021293),
                        (int) ((long) 1883192382 ^ 1883192380), (int) ((long) -340760760 ^ -340760755),
                        (int) ((long) -25235356 ^ -25235357), (int) ((long) -96736472 ^ -96736468),
                        (int) ((long) 54549153 ^ 54549156), Blocks.planks.getDefaultState(),
                        Blocks.planks.getDefaultState(), (int) ((long) 969023148 ^ 969023148) != 0);
                fillBox(world, box, (int) ((long) 2147105594 ^ 2147105586),
                        (int) ((long) 1928727860 ^ 1928727862), (int) ((long) 1062292840 ^ 1062292841),
                        (int) ((long) -1802483731 ^ -1802483739), (int) ((long) -1020404124 ^ -1020404128),
                        (int) ((long) 1670868767 ^ 1670868763), Blocks.planks.getDefaultState(),
                        Blocks.planks.getDefaultState(), (int) ((long) 1578164883 ^ 1578164883) != 0);
                fillBox(world, box, (int) ((long) 739550047 ^ 739550046),
                        (int) ((long) 1929294578 ^ 1929294576), (int) ((long) -1843881999 ^ -1843881999),
                        (int) ((long) -1181628593 ^ -1181628600), (int) ((long) -434030461 ^ -434030457),
                        (int) ((long) 1364260146 ^ 1364260146), Blocks.planks.getDefaultState(),
                        Blocks.planks.getDefaultState(), (int) ((long) -821003605 ^ -821003605) != 0);
                // setBlock takes the state before the x, y, z offsets and box after them, the
                // reverse of fillBox's layout; swapping them when editing compiles but places
                // blocks at the wrong spot.
                setBlock(world, Blocks.glassPane.getDefaultState(),
                        (int) ((long) -425028319 ^ -425028315), (int) ((long) -1538622277 ^ -1538622279),
                        (int) ((long) 1240451764 ^ 1240451764), box);
                setBlock(world, Blocks.glassPane.getDefaultState(),
                        (int) ((long) 1488140785 ^ 1488140788), (int) ((long) -1365798896 ^ -1365798894),
                        (int) ((long) -1524526088 ^ -1524526088), box);
                setBlock(world, Blocks.glassPane.getDefaultState(),
                        (int) ((long) -2007956679 ^ -2007956673), (int) ((long) 39043815 ^ 39043813),
                        (int) ((long) -623839087 ^ -623839087), box);
                setBlock(world, Blocks.glassPane.getDefaultState(),
                        (int) ((long) -639225745 ^ -639225749), (int) ((long) 1848427536 ^ 1848427539),
                        (int) ((long) -1678750269 ^ -1678750269), box);
                setBlock(world, Blocks.glassPane.getDefaultState(),
                        (int) ((long) -101078465 ^ -101078470), (int) ((long) -1604704091 ^ -1604704090),
                        (int) ((long) 888588238 ^ 888588238), box);
                setBlock(world, Blocks.glassPane.getDefaultState(),
                        (int) ((long) -1622815485 ^ -1622815483), (int) ((long) -626481480 ^ -626481477),
                        (int) ((long) -283539942 ^ -283539942), box);
                setBlock(world, Blocks.glassPane.getDefaultState(),
                        (int) ((long) 98670418 ^ 98670418), (int) ((long) 1692705302 ^ 1692705300),
                        (int) ((long) -378695261 ^ -378695263), box);
                setBlock(world, Blocks.glassPane.getDefaultState(),
                        (int) ((long) -1038491996 ^ -1038491996), (int) ((long) 1870154950 ^ 1870154948),
                        (int) ((long) 707606746 ^ 707606745), box);
                setBlock(world, Blocks.glassPane.getDefaultState(),
                        (int) ((long) -1778701934 ^ -1778701934), (int) ((long) 1607958946 ^ 1607958945),
                        (int) ((long) 960953011 ^ 960953009), box);
                setBlock(world, Blocks.glassPane.getDefaultState(),
                        (int) ((long) 1817966738 ^ 1817966738), (int) ((long) -54588041 ^ -54588044),
                        (int) ((long) -1185570956 ^ -1185570953), box);
                setBlock(world, Blocks.glassPane.getDefaultState(),
                        (int) ((long) -1528085979 ^ -1528085971), (int) ((long) 2096911687 ^ 2096911685),
                        (int) ((long) 1746322751 ^ 1746322749), box);
                setBlock(world, Blocks.glassPane.getDefaultState(),
                        (int) ((long) -783980560 ^ -783980552), (int) ((long) -1551498996 ^ -1551498994),
                        (int) ((long) -610517582 ^ -610517583), box);
                setBlock(world, Blocks.glassPane.getDefaultState(),
                        (int) ((long) -1089767667 ^ -1089767675), (int) ((long) -1597159836 ^ -1597159833),
                        (int) ((long) -1953124743 ^ -1953124741), box);
                setBlock(world, Blocks.glassPane.getDefaultState(),
                        (int) ((long) 1736084877 ^ 1736084869), (int) ((long) -402454644 ^ -402454641),
                        (int) ((long) 40773130 ^ 40773129), box);
                setBlock(world, Blocks.glassPane.getDefaultState(),
                        (int) ((long) 1396053816 ^ 1396053818), (int) ((long) 1644567586 ^ 1644567584),
                        (int) ((long) -164659636 ^ -164659639), box);
                setBlock(world, Blocks.glassPane.getDefaultState(),
                        (int) ((long) 428943330 ^ 428943329), (int) ((long) -2032169069 ^ -2032169071),
                        (int) ((long) -290995721 ^ -290995726), box);
                setBlock(world, Blocks.glassPane.getDefaultState(),
                        (int) ((long) 1533365095 ^ 1533365090), (int) ((long) 1107533705 ^ 1107533707),
                        (int) ((long) 1862517688 ^ 1862517693), box);
                setBlock(world, Blocks.glassPane.getDefaultState(),
                        (int) ((long) -698640840 ^ -698640834), (int) ((long) -967369578 ^ -967369580),
                        (int) ((long) -1683010613 ^ -1683010610), box);
                fillBox(world, box, (int) ((long) 31293308 ^ 31293309),
                        (int) ((long) -485081983 ^ -485081979), (int) ((long) 442076968 ^ 442076969),
                        (int) ((long) -627684586 ^ -627684591), (int) ((long) -1617039862 ^ -1617039858),
                        (int) ((long) -600427895 ^ -600427896), Blocks.planks.getDefaultState(),
                        Blocks.planks.getDefaultState(), (int) ((long) -920796446 ^ -920796446) != 0);
                fillBox(world, box, (int) ((long) 1748813845 ^ 1748813844),
                        (int) ((long) 1504360478 ^ 1504360474), (int) ((long) -981384021 ^ -981384017),
                        (int) ((long) 862534106 ^ 862534109), (int) ((long) -374326226 ^ -374326230),
                        (int) ((long) 161766620 ^ 161766616), Blocks.planks.getDefaultState(),
                        Blocks.planks.getDefaultState(), (int) ((long) 966042943 ^ 966042943) != 0);
                // A single bookshelf region, filled with the same state for both state arguments
                // like every fill here.
                fillBox(world, box, (int) ((long) -1902683260 ^ -1902683259),
                        (int) ((long) -1310521291 ^ -1310521290), (int) ((long) -1428498614 ^ -1428498610),
                        (int) ((long) -733922941 ^ -733922940), (int) ((long) 1545215537 ^ 1545215538),
                        (int) ((long) -1346666799 ^ -1346666795), Blocks.bookshelf.getDefaultState(),
                        Blocks.bookshelf.getDefaultState(), (int) ((long) 115480777 ^ 115480777) != 0);
                setBlock(world, Blocks.planks.getDefaultState(),
                        (int) ((long) 1975462500 ^ 1975462499), (int) ((long) -2095040571 ^ -2095040572),
                        (int) ((long) -2062307164 ^ -2062307168), box);
                // Its metadata comes from rotateMeta applied to zero, since the argument is a
                // constant XORed with itself.
                setBlock(world,
                        Blocks.woodStairs.getStateFromMeta(rotateMeta(Blocks.woodStairs,
                        (int) ((long) -229401657 ^ -229401657))), (int) ((long) 1997639799 ^ 1997639792),
                        (int) ((long) 97516019 ^ 97516018), (int) ((long) -1374132034 ^ -1374132035), box);
                // index first carries this stair meta into stairMeta, and is then reset to a
                // constant that seeds z for the ground-leveling loop.
                index = rotateMeta(Blocks.woodStairs, (int) ((long) 695786955 ^ 695786952));
                // Both tests read the same local, so they always agree; on the building path both
                // pass.
                if (flags == null) {
                    if (flags == null) {
                        int stairMeta = index;
                        l8: {
                            VillagePieces$Library piece;
                            World target;
                            l9: {
                                FlowException caught;
                                FlowException thrown;
                                l10: {
                                    try {
                                        // The four wood stairs share one rotated meta, so they all
                                        // face the same way.
                                        setBlock(world, Blocks.woodStairs.getStateFromMeta(stairMeta),
                                                (int) ((long) 1725743939 ^ 1725743941),
                                                (int) ((long) 221249746 ^ 221249747),
                                                (int) ((long) 219043261 ^ 219043257), box);
                                        setBlock(world, Blocks.woodStairs.getStateFromMeta(stairMeta),
                                                (int) ((long) -1662918034 ^ -1662918037),
                                                (int) ((long) 1825863467 ^ 1825863466),
                                                (int) ((long) -2103376052 ^ -2103376056), box);
                                        setBlock(world, Blocks.woodStairs.getStateFromMeta(stairMeta),
                                                (int) ((long) 1112006182 ^ 1112006178),
                                                (int) ((long) 1160981405 ^ 1160981404),
                                                (int) ((long) 524249178 ^ 524249182), box);
                                        setBlock(world, Blocks.woodStairs.getStateFromMeta(stairMeta),
                                                (int) ((long) -1409447711 ^ -1409447710),
                                                (int) ((long) 1277778080 ^ 1277778081),
                                                (int) ((long) 1392656117 ^ 1392656113), box);
                                        // Fences and pressure plates come in two pairs, each pair
                                        // sharing x and z.
                                        setBlock(world, Blocks.fence.getDefaultState(),
                                                (int) ((long) -753314765 ^ -753314763),
                                                (int) ((long) -290983344 ^ -290983343),
                                                (int) ((long) 149113090 ^ 149113089), box);
                                        setBlock(world, Blocks.pressurePlate.getDefaultState(),
                                                (int) ((long) -684060274 ^ -684060280),
                                                (int) ((long) 411308982 ^ 411308980),
                                                (int) ((long) 1975697715 ^ 1975697712), box);
                                        setBlock(world, Blocks.fence.getDefaultState(),
                                                (int) ((long) 1336716922 ^ 1336716926),
                                                (int) ((long) -1231569944 ^ -1231569943),
                                                (int) ((long) -1920799326 ^ -1920799327), box);
                                        setBlock(world, Blocks.pressurePlate.getDefaultState(),
                                                (int) ((long) 1980924274 ^ 1980924278),
                                                (int) ((long) 1047197234 ^ 1047197232),
                                                (int) ((long) -1085871404 ^ -1085871401), box);
                                        setBlock(world, Blocks.craftingTable.getDefaultState(),
                                                (int) ((long) -725161411 ^ -725161414),
                                                (int) ((long) -1351482269 ^ -1351482270),
                                                (int) ((long) -272492064 ^ -272492063), box);
                                        // These two cells are set to air just before placeDoor, so
                                        // the doorway is empty whatever the earlier fills left
                                        // there.
                                        setBlock(world, Blocks.air.getDefaultState(),
                                                (int) ((long) -186273600 ^ -186273599),
                                                (int) ((long) 881857785 ^ 881857784),
                                                (int) ((long) -555700065 ^ -555700065), box);
                                        setBlock(world, Blocks.air.getDefaultState(),
                                                (int) ((long) -1873961155 ^ -1873961156),
                                                (int) ((long) 833653872 ^ 833653874),
                                                (int) ((long) -495914847 ^ -495914847), box);
                                        // The door's direction comes from rotateMeta on the door
                                        // block, turned into a Direction by fromHorizontalIndex.
                                        placeDoor(world, box, random,
                                                (int) ((long) 1012453863 ^ 1012453862),
                                                (int) ((long) -1479451022 ^ -1479451021),
                                                (int) ((long) 1137258885 ^ 1137258885),
                                                Direction.fromHorizontalIndex(rotateMeta(Blocks.door,
                                                (int) ((long) 435424204 ^ 435424205))));
                                        // The stone stair below needs two checks in order. If this
                                        // position is not air, control breaks out of l8 and no
                                        // stair is placed. If it is air, the second position is
                                        // checked next and must not be air.
                                        if (getStateAt(world, (int) ((long) 1873214671 ^ 1873214670),
                                                (int) ((long) 234481426 ^ 234481426),
                                                (int) ((long) -1931370545 ^ 1931370544), box).getBlock()
                                                .getMaterial() != Material.air) {
                                            break l8;
                                        }
                                        piece = this;
                                        target = world;
                                        if (flags != null) {
                                            break l9;
                                        }
                                    } catch (FlowException ex) {
                                        try {
                                            throw passThrough(ex);
                                        } catch (FlowException inner) {
                                            caught = inner;
                                            break l10;
                                        }
                                    }
                                    try {
                                        if (disabled27) {
                                            throw null;
                                        }
                                        // Second check: an air block here also skips the stair.
                                        // The stair is placed only when the first spot is air and
                                        // this one is solid.
                                        if (piece.getStateAt(target,
                                                (int) ((long) -951326012 ^ -951326011),
                                                (int) ((long) 1360012490 ^ -1360012491),
                                                (int) ((long) -1265511054 ^ 1265511053), box).getBlock()
                                                .getMaterial() == Material.air) {
                                            break l8;
                                        }
                                    } catch (FlowException ex) {
                                        caught = ex;
                                        break l10;
                                    }
                                    try {
                                        if (disabled27) {
                                            throw null;
                                        }
                                    } catch (FlowException ex) {
                                        thrown = ex;
                                        throw passThrough(thrown);
                                    }
                                    // Both checks passed; piece and target are set so the block
                                    // after l9 can place the stair.
                                    piece = this;
                                    target = world;
                                    if (disabled27) {
                                        throw null;
                                    }
                                    break l9;
                                }
                                try {
                                    throw passThrough(caught);
                                } catch (FlowException ex) {
                                    thrown = ex;
                                }
                                throw passThrough(thrown);
                            }
                            // The stone stair's meta comes from rotateMeta on the stone stair
                            // block with its own constant, independent of the wood stair metas.
                            piece.setBlock(target,
                                    Blocks.stoneStairs.getStateFromMeta(rotateMeta(Blocks.stoneStairs,
                                    (int) ((long) -1767926048 ^ -1767926045))), (int) ((long) 772271413 ^ 772271412),
                                    (int) ((long) -689343556 ^ -689343556), (int) ((long) -119492342 ^ 119492341),
                                    box);
                        }
                        // Resets index to the starting z of the ground-leveling grid.
                        index = (int) ((long) -730223726 ^ -730223726);
                    }
                    int z = index;
                    int testZ;
                    try {
                        if (flags == null) {
                            testZ = 1;
                        } else {
                            testZ = 0;
                        }
                    } catch (FlowException ex) {
                        throw passThrough(ex);
                    }
                    // Outer ground loop over z, with the same inverted pattern as the roof. While
                    // z is below the bound, the else branch starts an x sweep; when z reaches it,
                    // residents are spawned and generate returns.
                    while (true) {
                        int value;
                        if (testZ != 0) {
                            if (z < (int) ((long) 1717817948 ^ 1717817946)) {
                                testZ = 0;
                                continue;
                            }
                            // Runs once, after the last z column has been leveled, so residents
                            // appear on the finished ground.
                            spawnResidents(world, box, (int) ((long) -733994596 ^ -733994594),
                                    (int) ((long) -1348434521 ^ -1348434522), (int) ((long) 1123315493 ^ 1123315495),
                                    (int) ((long) -2074170501 ^ -2074170502));
                            value = (int) ((long) 543891685 ^ 543891684);
                            if (flags == null) {
                                return value != 0;
                            }
                        } else {
                            // Starting x for each z column; it is reset on every pass, so every
                            // row of the grid covers the same x range.
                            value = (int) ((long) 963547189 ^ 963547189);
                            if (disabled27) {
                                throw null;
                            }
                        }
                        int x = value;
                        int testX;
                        if (flags != null) {
                            testX = 0;
                        } else {
                            testX = 1;
                        }
                        // Clears the space above and fills the ground below each column.
                        while (true) {
                            // Columns run while x is below the bound, an exclusive test unlike the
                            // roof's inclusive one. Reaching the bound increments z and sets
                            // testZ, returning to the z test.
                            if (testX != 0) {
                                if (x < (int) ((long) 842594953 ^ 842594944)) {
                                    testX = 0;
                                    continue;
                                }
                                if (flags == null) {
                                    z++;
                                    testZ = 1;
                                    break;
                                }
                            } else {
                                // Each column is cleared upward from a fixed height in piece
                                // coordinates. fillDownwards then puts cobblestone below a second
                                // fixed height, so the building is not left standing over gaps on
                                // uneven ground.
                                clearUpwards(world, x, (int) ((long) 35723658 ^ 35723651), z, box);
                                fillDownwards(world, Blocks.cobblestone.getDefaultState(), x,
                                        (int) ((long) 462639864 ^ -462639865), z, box);
                            }
                            x++;
                            testX = 1;
                        }
                    }
                }
            } else {
                index = (int) ((long) -1627449199 ^ -1627449199);
                if (disabled27) {
                    throw null;
                }
            }
            // Roof x sweep with an inclusive bound. After the last x, row is incremented and
            // testRow set, handing control back to the row test.
            int x = index;
            int testX;
            if (flags != null) {
                testX = 0;
            } else {
                testX = 1;
            }
            while (true) {
                if (testX != 0) {
                    if (x <= (int) ((long) -608294977 ^ -608294985)) {
                        testX = 0;
                        continue;
                    }
                    if (flags == null) {
                        row++;
                        testRow = 1;
                        break;
                    }
                } else {
                    // Both stairs sit at the same height, a constant plus row. One is at z = row
                    // and the other at z = constant minus row, so each row climbs one block and
                    // the two slopes close in by one step from each side. For example, with a
                    // constant of 10, row 2 places them at z 2 and z 8.
                    setBlock(world, Blocks.woodStairs.getStateFromMeta(roofMeta), x,
                            (int) ((long) 586364988 ^ 586364986) + row, row, box);
                    setBlock(world, Blocks.woodStairs.getStateFromMeta(oppositeRoofMeta), x,
                            (int) ((long) -1894136874 ^ -1894136880) + row, (int) ((long) 754451349 ^ 754451344) - row,
                            box);
                }
                x++;
                testX = 1;
            }
        }
    }
    
    /**
     * Returns null when canGoDeeper rejects the box, or when findIntersecting finds a piece in
     * list overlapping it; only otherwise is a piece built. The new piece is not added to list
     * here.
     */
    public static final strictfp VillagePieces$Library create(final StructurePieces$StartPiece start, final List list, final Random random, final int x, final int y, final int z, final Direction facing, final int type) {
        final long key = keyBits ^ (0x8fb423be8eda70a1L ^ 0x8fb44a2598894c65L);
        // The three offset arguments are each a constant XORed with itself, so zero. The box
        // starts at x, y, z and spans the three size constants, oriented by facing.
        BoundingBox pieceBox = BoundingBox.createOriented(x, y, z, (int) ((long) 74676633 ^ 74676633),
                (int) ((long) 1532205219 ^ 1532205219), (int) ((long) -194430890 ^ -194430890),
                (int) ((long) -2236825 ^ -2236818), (int) ((long) 1429789562 ^ 1429789555),
                (int) ((long) 674378173 ^ 674378171), facing);
        VillagePieces$Library piece;
        FlowException caught;
        try {
            if (!canGoDeeper(pieceBox)) {
                piece = null;
                return piece;
            }
            // The depth check runs first, so the list is only searched for overlaps when
            // canGoDeeper has accepted the box.
            if (StructurePiece.findIntersecting(list, pieceBox) != null) {
                piece = null;
                return piece;
            }
        } catch (FlowException ex) {
            try {
                throw passThrough(ex);
            } catch (FlowException inner) {
                caught = inner;
                throw passThrough(caught);
            }
        }
        try {
            if (disabled27) {
                throw null;
            }
            // The piece receives this same checked box, so the area tested for overlap is the area
            // generate later fills.
            piece = new VillagePieces$Library(start, type, random, pieceBox, facing);
            if (disabled27) {
                throw null;
            }
            return piece;
        } catch (FlowException ex) {
            caught = ex;
        }
        // Reached only when constructing the piece raised a FlowException; it is rethrown
        // unchanged.
        throw passThrough(caught);
    }
    
    /**
     * Both arguments are ignored; the same constant is returned for any input.
     */
    @Override
    protected strictfp int getResidentType(final int n, final int n2) {
        return (int) ((long) -1813473345 ^ -1813473346);
    }
    
    /**
     * Returns its argument unchanged. Every catch rethrows through it, so a FlowException leaves
     * build and create as the same object that was caught.
     */
    private static final strictfp FlowException passThrough(final FlowException exception) {
        return exception;
    }

    /**
     * Sets no fields itself, so facing and boundingBox hold whatever the superclass's no-arg
     * constructor leaves.
     */
    public VillagePieces$Library() {}
}
