/*
 * Builds one fixed-layout structure piece into a World and creates such pieces. The create method
 * sizes a bounding box from a position and rotation, and returns a piece only when canGoDeeper
 * accepts the box and StructurePiece.find finds nothing for it in list. The generate method does
 * the placing in order. It first settles the box onto the terrain, using the inherited
 * groundLevel, which keeps its value across calls. It then places blocks at fixed local
 * coordinates and adds two sloped rows, two doors and an optional outer block. Finally it clears
 * above and fills below the footprint, then calls spawnResidents. The static disabled24 flag, when
 * set, makes generate, create and getResidentType throw a NullPointerException instead of
 * finishing.
 */
package structure;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;
import game.World;
import game.Blocks;
import game.Material;
import __.BoundingBox;
import game.Direction;
import game.StructurePiece;
import game.DirectionalBlock;
import world.StructurePieces$StartPiece;
import game.VillagePieces$VillagePiece;

/**
 * Every coordinate in this class is a local value passed to inherited helpers together with
 * placement. Each one is written as an int XOR whose result is small: x ^ x gives 0, an even x
 * with x + 1 gives 1, and a number with its complement gives -1.
 */
public final class CorridorPiece extends VillagePieces$VillagePiece {
    /**
     * Computed once when the class is initialised, from Bootstrap2.combine with this class's own
     * Class object, followed by update. Each method XORs it with a constant into a local key.
     */
    private static transient long cacheKey = Bootstrap2.combine(0xf6b6228a01b91d73L ^ 0xd483c44e49e2e663L, 0xc6c396d53eec1987L ^ 0x23c8d57bea2b3d4L, MethodHandles.lookup().lookupClass()).update(0x5578d72fbfb941c7L ^ 0x5578ca11217bc613L);

    /**
     * Static and shared by every instance. While it is true, each guarded `throw null` raises a
     * NullPointerException and stops the method at that point.
     */
    public transient static boolean disabled24;

    /**
     * Leaves facing and boundingBox as the superclass sets them. Only the five-argument
     * constructor assigns both.
     */
    public CorridorPiece() {}

    @Override
    public strictfp boolean generate(final World template, final Random random, final BoundingBox placement) {
        long key = cacheKey ^ (0x9c850b16a0cc10baL ^ 0x9c8512d7191632f9L);
        // Ground settling, the first batch of blocks and the reassignment of level all run only
        // when this returns null.
        final String[] strings = FlowState.current();
        int level;
        try {
            // level holds groundLevel here. In the null-strings path it is later overwritten with
            // the front slope's variant.
            level = this.groundLevel;
            // settle onto the terrain the first time this piece is generated
            if (strings == null && level < 0) {
                if (disabled24) {
                    throw null;
                }
                // A negative result leaves groundLevel negative, so the level < 0 test at the
                // start of generate passes again on the next call and settling is retried.
                this.groundLevel = findGroundLevel(template, placement);
                if (disabled24) {
                    throw null;
                }
                if (this.groundLevel < 0) {
                    if (disabled24) {
                        throw null;
                    }
                    // Evaluates to 1 != 0, that is true. Nothing is placed, and the caller is
                    // still told generation succeeded.
                    return (int) ((long) -1458923116 ^ -1458923115) != 0;
                }
                // Offsets are 0 on x and z. On y the offset is groundLevel - maxY + 7 - 1. For
                // example, groundLevel 64 with maxY 70 gives 0, and with maxY 60 it gives 10.
                this.boundingBox.offset((int) ((long) -1499717377 ^ -1499717377), this.groundLevel - this.boundingBox.maxY + (int) ((long) 788176782 ^ 788176777) - (int) ((long) 880430788 ^ 880430789), (int) ((long) 980073408 ^ 980073408));
            }
        } catch (final FlowException ex) {
            throw rethrow(ex);
        }
        if (strings == null) {
            // The arguments work out to 1, 1, 1, 7, 4, 4, then Blocks.straight twice, then false,
            // because (x ^ x) != 0 is false. Every addPiece call in this method ends with that
            // same false.
            addPiece(template, placement, (int) ((long) 359706418 ^ 359706419), (int) ((long) -1668911558 ^ -1668911557), (int) ((long) -894628543 ^ -894628544), (int) ((long) 855071329 ^ 855071334), (int) ((long) -1805804558 ^ -1805804554), (int) ((long) 944231497 ^ 944231501), Blocks.straight.get(), Blocks.straight.get(), (int) ((long) -860403836 ^ -860403836) != 0);
            addPiece(template, placement, (int) ((long) -1986575466 ^ -1986575468), (int) ((long) -2066029929 ^ -2066029930), (int) ((long) 892543285 ^ 892543283), (int) ((long) -317740144 ^ -317740136), (int) ((long) -987051821 ^ -987051817), (int) ((long) -572523259 ^ -572523249), Blocks.straight.get(), Blocks.straight.get(), (int) ((long) 386691627 ^ 386691627) != 0);
            addPiece(template, placement, (int) ((long) 236526373 ^ 236526375), (int) ((long) 1523424717 ^ 1523424717), (int) ((long) -981017539 ^ -981017541), (int) ((long) -1395393451 ^ -1395393443), (int) ((long) 1788843499 ^ 1788843499), (int) ((long) 158634006 ^ 158634012), Blocks.cross.get(), Blocks.cross.get(), (int) ((long) -1321231037 ^ -1321231037) != 0);
            placeBlock(template, Blocks.corner.get(), (int) ((long) -1516556101 ^ -1516556099), (int) ((long) -1577373249 ^ -1577373249), (int) ((long) 422502619 ^ 422502621), placement);
            addPiece(template, placement, (int) ((long) 834089064 ^ 834089066), (int) ((long) -138846683 ^ -138846684), (int) ((long) 1681778529 ^ 1681778535), (int) ((long) -1851650199 ^ -1851650197), (int) ((long) 1246560686 ^ 1246560687), (int) ((long) 374310469 ^ 374310479), Blocks.room.get(), Blocks.room.get(), (int) ((long) 1797185292 ^ 1797185292) != 0);
            addPiece(template, placement, (int) ((long) 1141921704 ^ 1141921696), (int) ((long) -1580120858 ^ -1580120857), (int) ((long) -1240131935 ^ -1240131929), (int) ((long) 888650653 ^ 888650645), (int) ((long) -2045924355 ^ -2045924356), (int) ((long) 1007544286 ^ 1007544276), Blocks.room.get(), Blocks.room.get(), (int) ((long) 783928406 ^ 783928406) != 0);
            addPiece(template, placement, (int) ((long) 380828311 ^ 380828308), (int) ((long) -1693086167 ^ -1693086168), (int) ((long) -1918876403 ^ -1918876409), (int) ((long) 2003249478 ^ 2003249473), (int) ((long) 131887038 ^ 131887039), (int) ((long) -1220997607 ^ -1220997613), Blocks.room.get(), Blocks.room.get(), (int) ((long) 669504631 ^ 669504631) != 0);
            addPiece(template, placement, (int) ((long) 1377139121 ^ 1377139120), (int) ((long) -362216599 ^ -362216599), (int) ((long) -1033647571 ^ -1033647572), (int) ((long) 491574967 ^ 491574960), (int) ((long) 115234621 ^ 115234621), (int) ((long) 1927688518 ^ 1927688514), Blocks.stairs.get(), Blocks.stairs.get(), (int) ((long) -1368462506 ^ -1368462506) != 0);
            addPiece(template, placement, (int) ((long) 278673881 ^ 278673881), (int) ((long) 2028090133 ^ 2028090133), (int) ((long) -2066430258 ^ -2066430258), (int) ((long) -1448357185 ^ -1448357185), (int) ((long) 840811772 ^ 840811775), (int) ((long) -1629423529 ^ -1629423534), Blocks.corner.get(), Blocks.corner.get(), (int) ((long) -930895927 ^ -930895927) != 0);
            addPiece(template, placement, (int) ((long) -1981620820 ^ -1981620828), (int) ((long) -1359433225 ^ -1359433225), (int) ((long) 675077687 ^ 675077687), (int) ((long) -2122497191 ^ -2122497199), (int) ((long) 445848951 ^ 445848948), (int) ((long) 1443354335 ^ 1443354330), Blocks.corner.get(), Blocks.corner.get(), (int) ((long) -963633509 ^ -963633509) != 0);
            addPiece(template, placement, (int) ((long) 1893190526 ^ 1893190527), (int) ((long) -2134888943 ^ -2134888943), (int) ((long) -970556295 ^ -970556295), (int) ((long) -1699718887 ^ -1699718882), (int) ((long) 1183367585 ^ 1183367584), (int) ((long) -1863977069 ^ -1863977069), Blocks.corner.get(), Blocks.corner.get(), (int) ((long) 554556487 ^ 554556487) != 0);
            addPiece(template, placement, (int) ((long) 1814133120 ^ 1814133121), (int) ((long) 1927477584 ^ 1927477584), (int) ((long) -1731106332 ^ -1731106335), (int) ((long) -901580097 ^ -901580104), (int) ((long) -1928110987 ^ -1928110988), (int) ((long) 1318965130 ^ 1318965135), Blocks.corner.get(), Blocks.corner.get(), (int) ((long) -244895429 ^ -244895429) != 0);
            addPiece(template, placement, (int) ((long) -356660285 ^ -356660286), (int) ((long) -1277223369 ^ -1277223371), (int) ((long) -506272197 ^ -506272197), (int) ((long) 699526326 ^ 699526321), (int) ((long) 1142887024 ^ 1142887027), (int) ((long) 1248148739 ^ 1248148739), Blocks.stairs.get(), Blocks.stairs.get(), (int) ((long) -60019769 ^ -60019769) != 0);
            addPiece(template, placement, (int) ((long) -1002914420 ^ -1002914419), (int) ((long) 99894092 ^ 99894094), (int) ((long) 64802224 ^ 64802229), (int) ((long) -432943056 ^ -432943049), (int) ((long) -1373944396 ^ -1373944393), (int) ((long) -1761752481 ^ -1761752486), Blocks.stairs.get(), Blocks.stairs.get(), (int) ((long) -609808541 ^ -609808541) != 0);
            addPiece(template, placement, (int) ((long) -361307123 ^ -361307123), (int) ((long) 1508099183 ^ 1508099179), (int) ((long) -631472892 ^ -631472891), (int) ((long) -1867581783 ^ -1867581791), (int) ((long) -1233207941 ^ -1233207937), (int) ((long) 45813973 ^ 45813972), Blocks.stairs.get(), Blocks.stairs.get(), (int) ((long) 1318152726 ^ 1318152726) != 0);
            addPiece(template, placement, (int) ((long) -662519326 ^ -662519326), (int) ((long) -2104862822 ^ -2104862818), (int) ((long) 344183876 ^ 344183872), (int) ((long) -197524940 ^ -197524932), (int) ((long) 1967885163 ^ 1967885167), (int) ((long) -1862449470 ^ -1862449466), Blocks.stairs.get(), Blocks.stairs.get(), (int) ((long) 302086788 ^ 302086788) != 0);
            addPiece(template, placement, (int) ((long) -2028965274 ^ -2028965274), (int) ((long) 4765679 ^ 4765674), (int) ((long) 648195828 ^ 648195830), (int) ((long) -1535863859 ^ -1535863867), (int) ((long) 817295196 ^ 817295193), (int) ((long) -667630828 ^ -667630825), Blocks.stairs.get(), Blocks.stairs.get(), (int) ((long) -1963993560 ^ -1963993560) != 0);
            placeBlock(template, Blocks.stairs.get(), (int) ((long) 245362372 ^ 245362372), (int) ((long) 343199974 ^ 343199970), (int) ((long) -605172180 ^ -605172178), placement);
            placeBlock(template, Blocks.stairs.get(), (int) ((long) 637250262 ^ 637250262), (int) ((long) -410007771 ^ -410007775), (int) ((long) -90418085 ^ -90418088), placement);
            placeBlock(template, Blocks.stairs.get(), (int) ((long) 724002290 ^ 724002298), (int) ((long) 872407202 ^ 872407206), (int) ((long) 2061314136 ^ 2061314138), placement);
            placeBlock(template, Blocks.stairs.get(), (int) ((long) -1360111653 ^ -1360111661), (int) ((long) -2006384116 ^ -2006384120), (int) ((long) -1532275598 ^ -1532275599), placement);
            // roll(Blocks.root, 3) picks the front slope's variant. frontMeta takes level as it
            // stands at this point.
            level = roll(Blocks.root, (int) ((long) 745000271 ^ 745000268));
        }
        final int frontMeta = level;
        // Always rolled with 2, independent of the strings check, so the back slope can differ
        // from the front.
        final int backMeta = roll(Blocks.root, (int) ((long) 1643075902 ^ 1643075900));
        // row runs from -1 to 2 and column from 0 to 8. Each pass places a front block at (column,
        // 4 + row, row) and a back block at (column, 4 + row, 5 - row). At row -1 these are (c, 3,
        // -1) and (c, 3, 6); at row 2 they are (c, 6, 2) and (c, 6, 3).
        for (int row = (int) ((long) -616151494 ^ 616151493); row <= (int) ((long) 1661724554 ^ 1661724552); row++)
            for (int column = (int) ((long) -384414406 ^ -384414406); column <= (int) ((long) -107467807 ^ -107467799); column++) {
                placeBlock(template, Blocks.root.at(frontMeta), column, (int) ((long) -1333445444 ^ -1333445448) + row, row, placement);
                placeBlock(template, Blocks.root.at(backMeta), column, (int) ((long) -547188496 ^ -547188492) + row, (int) ((long) -1715117378 ^ -1715117381) - row, placement);
            }
        // From here on, placements run whatever FlowState.current() returned. Each call is one
        // block at a fixed local position.
        placeBlock(template, Blocks.frame.get(), (int) ((long) 325392836 ^ 325392836), (int) ((long) -1454528412 ^ -1454528410), (int) ((long) 190932670 ^ 190932671), placement);
        placeBlock(template, Blocks.frame.get(), (int) ((long) 1065783539 ^ 1065783539), (int) ((long) 1128325708 ^ 1128325710), (int) ((long) -1009109501 ^ -1009109497), placement);
        placeBlock(template, Blocks.frame.get(), (int) ((long) -126148831 ^ -126148823), (int) ((long) 699424552 ^ 699424554), (int) ((long) 1992089074 ^ 1992089075), placement);
        placeBlock(template, Blocks.frame.get(), (int) ((long) -1834605371 ^ -1834605363), (int) ((long) 1591668965 ^ 1591668967), (int) ((long) -451840285 ^ -451840281), placement);
        placeBlock(template, Blocks.tower.get(), (int) ((long) 220474260 ^ 220474260), (int) ((long) -325202997 ^ -325202999), (int) ((long) -1996752431 ^ -1996752429), placement);
        placeBlock(template, Blocks.tower.get(), (int) ((long) -105728014 ^ -105728014), (int) ((long) 812237408 ^ 812237410), (int) ((long) 1925374725 ^ 1925374726), placement);
        placeBlock(template, Blocks.tower.get(), (int) ((long) 972835459 ^ 972835467), (int) ((long) -387630081 ^ -387630083), (int) ((long) 816250367 ^ 816250365), placement);
        placeBlock(template, Blocks.tower.get(), (int) ((long) -1994593379 ^ -1994593387), (int) ((long) -694877112 ^ -694877110), (int) ((long) 154886706 ^ 154886705), placement);
        placeBlock(template, Blocks.tower.get(), (int) ((long) -515338399 ^ -515338397), (int) ((long) -2054021500 ^ -2054021498), (int) ((long) -1156593901 ^ -1156593898), placement);
        placeBlock(template, Blocks.tower.get(), (int) ((long) -410757583 ^ -410757582), (int) ((long) 1284155472 ^ 1284155474), (int) ((long) -1280496386 ^ -1280496389), placement);
        placeBlock(template, Blocks.tower.get(), (int) ((long) -1109878545 ^ -1109878550), (int) ((long) -431360550 ^ -431360552), (int) ((long) 79842338 ^ 79842338), placement);
        placeBlock(template, Blocks.tower.get(), (int) ((long) 1573838126 ^ 1573838120), (int) ((long) -131924224 ^ -131924222), (int) ((long) 1197887223 ^ 1197887218), placement);
        placeBlock(template, Blocks.room.get(), (int) ((long) 1363676992 ^ 1363676994), (int) ((long) 959955755 ^ 959955754), (int) ((long) -140665261 ^ -140665264), placement);
        placeBlock(template, Blocks.hall.get(), (int) ((long) -906174895 ^ -906174893), (int) ((long) 298336896 ^ 298336898), (int) ((long) 31798722 ^ 31798721), placement);
        placeBlock(template, Blocks.stairs.get(), (int) ((long) -629934095 ^ -629934096), (int) ((long) 573929589 ^ 573929588), (int) ((long) 645523264 ^ 645523268), placement);
        // Each of these two calls rolls its own Blocks.root variant, here with 3 and on the next
        // line with 1. They do not reuse frontMeta or backMeta.
        placeBlock(template, Blocks.root.at(roll(Blocks.root, (int) ((long) 189975286 ^ 189975285))), (int) ((long) -229626760 ^ -229626758), (int) ((long) 660320630 ^ 660320631), (int) ((long) -40537340 ^ -40537344), placement);
        placeBlock(template, Blocks.root.at(roll(Blocks.root, (int) ((long) -1816116482 ^ -1816116481))), (int) ((long) 1830318651 ^ 1830318650), (int) ((long) -421312902 ^ -421312901), (int) ((long) -1842044009 ^ -1842044012), placement);
        addPiece(template, placement, (int) ((long) -863217910 ^ -863217905), (int) ((long) 296930022 ^ 296930022), (int) ((long) 29564817 ^ 29564816), (int) ((long) -1076850271 ^ -1076850266), (int) ((long) 956271950 ^ 956271950), (int) ((long) -1408806249 ^ -1408806252), Blocks.turn.get(), Blocks.turn.get(), (int) ((long) -2037652239 ^ -2037652239) != 0);
        placeBlock(template, Blocks.turn.get(), (int) ((long) -421066773 ^ -421066771), (int) ((long) -992078713 ^ -992078714), (int) ((long) -267695953 ^ -267695954), placement);
        placeBlock(template, Blocks.turn.get(), (int) ((long) -2053326841 ^ -2053326847), (int) ((long) 692598139 ^ 692598138), (int) ((long) 1452690467 ^ 1452690465), placement);
        placeBlock(template, Blocks.straight.get(), (int) ((long) -228370944 ^ -228370942), (int) ((long) -752065389 ^ -752065390), (int) ((long) -2076828827 ^ -2076828827), placement);
        placeBlock(template, Blocks.straight.get(), (int) ((long) 1424686420 ^ 1424686422), (int) ((long) -382841994 ^ -382841996), (int) ((long) -1302678159 ^ -1302678159), placement);
        // The block is placed at (2, 3, 1), with its DirectionalBlock.defaultValue property set to
        // this.facing. The facing comes from the constructor, so generate needs a constructed
        // piece rather than one built by the no-argument constructor.
        placeBlock(template, Blocks.cache.get().with(DirectionalBlock.defaultValue, this.facing), (int) ((long) 1502747021 ^ 1502747023), (int) ((long) 2022848611 ^ 2022848608), (int) ((long) 1449608063 ^ 1449608062), placement);
        // Places a door at (2, 1, 0). Its direction comes from Direction.fromHorizontalIndex
        // applied to roll(Blocks.seed, 1).
        placeDoor(template, placement, random, (int) ((long) 232247315 ^ 232247313), (int) ((long) 1921245144 ^ 1921245145), (int) ((long) 955569723 ^ 955569723), Direction.fromHorizontalIndex(roll(Blocks.seed, (int) ((long) 1478886103 ^ 1478886102))));
        // The outer test checks (2, 0, -1) and the inner test checks (2, -1, -1). A Blocks.end
        // variant, rolled with 3, goes at (2, 0, -1) only when that spot is air and the block
        // under it is not.
        if (getBlockStateAt(template, (int) ((long) 1719148059 ^ 1719148057), (int) ((long) -682448321 ^ -682448321), (int) ((long) 1240060402 ^ -1240060403), placement).getBlock().getMaterial() == Material.AIR) {
            if (disabled24) {
                throw null;
            }
            if (getBlockStateAt(template, (int) ((long) 880922961 ^ 880922963), (int) ((long) -1110609195 ^ 1110609194), (int) ((long) 636850183 ^ -636850184), placement).getBlock().getMaterial() != Material.AIR) {
                if (disabled24) {
                    throw null;
                }
                placeBlock(template, Blocks.end.at(roll(Blocks.end, (int) ((long) -1574911748 ^ -1574911745))), (int) ((long) 1941640322 ^ 1941640320), (int) ((long) -89298436 ^ -89298436), (int) ((long) -1291811038 ^ 1291811037), placement);
                if (disabled24) {
                    throw null;
                }
            }
        }
        placeBlock(template, Blocks.straight.get(), (int) ((long) 551134937 ^ 551134943), (int) ((long) -58324680 ^ -58324679), (int) ((long) 1562775326 ^ 1562775323), placement);
        placeBlock(template, Blocks.straight.get(), (int) ((long) 635472518 ^ 635472512), (int) ((long) 1733148917 ^ 1733148919), (int) ((long) 45343373 ^ 45343368), placement);
        // Same block kind as at (2, 3, 1), this time at (6, 3, 4) and facing
        // this.facing.rotateY().
        placeBlock(template, Blocks.cache.get().with(DirectionalBlock.defaultValue, this.facing.rotateY()), (int) ((long) 1417788339 ^ 1417788341), (int) ((long) -909106687 ^ -909106686), (int) ((long) -1692869433 ^ -1692869437), placement);
        // Places the second door at (6, 1, 5), again with direction from roll(Blocks.seed, 1).
        placeDoor(template, placement, random, (int) ((long) -779150881 ^ -779150887), (int) ((long) 103660348 ^ 103660349), (int) ((long) -2130693692 ^ -2130693695), Direction.fromHorizontalIndex(roll(Blocks.seed, (int) ((long) -1863136400 ^ -1863136399))));
        // clear the space above the footprint and fill the gaps below it
        for (int z = (int) ((long) 810073683 ^ 810073683); z < (int) ((long) -1699472818 ^ -1699472821); z++) {
            if (disabled24) {
                throw null;
            }
            // z runs from 0 to 4 and x from 0 to 8. Every column in that range gets both steps.
            for (int x = (int) ((long) -1852632493 ^ -1852632493); x < (int) ((long) -964554205 ^ -964554198); x++) {
                // Clearing starts from local y 7 for each column.
                clearAbove(template, x, (int) ((long) 41848082 ^ 41848085), z, placement);
                // Filling with Blocks.corner starts at local y -1, just below the piece's lowest
                // local level.
                fillDown(template, Blocks.corner.get(), x, (int) ((long) 586969630 ^ -586969631), z, placement);
            }
        }
        // Passes 4, 1, 2, 2 after template and placement.
        spawnResidents(template, placement, (int) ((long) 1536214284 ^ 1536214280), (int) ((long) -599179149 ^ -599179150), (int) ((long) -1268665640 ^ -1268665638), (int) ((long) 1849242972 ^ 1849242974));
        // Evaluates to 1 != 0, so a full build reports true.
        return (int) ((long) -1000107107 ^ -1000107108) != 0;
    }

    /**
     * Returns its argument unchanged, so `throw rethrow(ex)` throws the same FlowException that
     * was caught.
     */
    private static final strictfp FlowException rethrow(final FlowException ex) {
        return ex;
    }

    /**
     * Returns null when either check rejects the box, and otherwise returns a new piece at the
     * given depth with rotation as its facing. The random argument is handed on to the
     * constructor.
     */
    public static final strictfp CorridorPiece create(final StructurePieces$StartPiece pieceContext, final List list, final Random random, final int x, final int y, final int z, final Direction rotation, final int depth) {
        long key = cacheKey ^ (0x5392b121d5fffa89L ^ 0x5392fbecff045e43L);
        // The offsets are 0, 0, 0 and the sizes are 9, 7, 11, which match the 0 to 8 x range that
        // generate covers.
        final BoundingBox bounds = BoundingBox.create(x, y, z, (int) ((long) -1636267409 ^ -1636267409), (int) ((long) 235657222 ^ 235657222), (int) ((long) 246662395 ^ 246662395), (int) ((long) 1432934635 ^ 1432934626), (int) ((long) -1839421508 ^ -1839421509), (int) ((long) -1299094229 ^ -1299094240), rotation);
        // Tested before the overlap lookup, so StructurePiece.find is not called when canGoDeeper
        // rejects the box.
        if (!canGoDeeper(bounds))
            return null;
        // Any non-null result from StructurePiece.find for this box in list cancels creation.
        if (StructurePiece.find(list, bounds) != null)
            return null;
        if (disabled24) {
            throw null;
        }
        final CorridorPiece piece = new CorridorPiece(pieceContext, depth, random, bounds, rotation);
        if (disabled24) {
            throw null;
        }
        return piece;

    }

    /**
     * Stores rotation as facing and placement as boundingBox. generate later reads both of these.
     */
    public CorridorPiece(final StructurePieces$StartPiece pieceContext, final int depth, final Random random, final BoundingBox placement, final Direction rotation) {
        super(pieceContext, depth);
        this.facing = rotation;
        this.boundingBox = placement;
    }

    @Override
    protected strictfp int getResidentType(final int index, final int current) {
        long key = cacheKey ^ (0x903b9bf80c26fcb7L ^ 0x903b80d1aad7b87cL);
        try {
            if (index == 0) {
                if (disabled24) {
                    throw null;
                }
                // -955966500 ^ -955966504 is the same as 955966499 ^ 955966503, which gives 3 ^ 7,
                // or 4.
                return -955966500 ^ -955966504;
            }
        } catch (final FlowException ex) {
            throw rethrow(ex);
        }
        // Reached for any index other than 0, and also when index is 0 but no value was returned
        // from inside the try block.
        return super.getResidentType(index, current);

    }

}
