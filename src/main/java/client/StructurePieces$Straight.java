/*
 * A straight structure piece of fixed size. create places a bounding box relative to the given
 * position and facing, and builds the piece only when that box is valid and overlaps no piece
 * already listed. generate fills wall, air and railing regions clipped to the given area, calls
 * fillBelow with wall blocks under both ends, and reports success. addChildren calls addNextPiece
 * on the start piece cast to Pieces$RootPiece. A FlowException is rethrown unchanged through pass,
 * and when bailOut is set, throw null aborts with a NullPointerException.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;
import game.World;
import game.Blocks;
import game.StructurePiece;
import game.Direction;
import pieces.Pieces$Piece;
import __.BoundingBox;
import pieces.Pieces$RootPiece;
import pieces.Pieces$Piece;

public final class StructurePieces$Straight extends Pieces$Piece {
    public static transient boolean bailOut;
    private static transient long key = Bootstrap2.combine(0xe9c9421af66bd8a9L ^ 0xfaf178cba8b20758L, 0x7d166c8ade66fc99L ^ 0xd33d8c53d96404b6L, MethodHandles.lookup().lookupClass()).update(0x30f2760ad409177L ^ 0x30f1daf034566e8L);

    public StructurePieces$Straight() {
    }

    /**
     * Returns its argument, so catch blocks can write throw pass(e) and still rethrow the original
     * exception.
     */
    private static final strictfp FlowException pass(FlowException exception) {
        return exception;
    }

    /**
     * Returns null when the piece cannot be placed, so callers must check the result; the new
     * piece is not added to pieces here.
     */
    public static final strictfp StructurePieces$Straight create(List pieces, Random random, int x, int y, int z, Direction facing, int index) {
        long seed = key ^ (0xb12d23fb9e05de13L ^ 0xb12d07cc4c2c6d59L);
        // After the start coordinates, the constants evaluate to -1, -3, 0, 5, 10 and 19, and are
        // passed with facing to ofPiece, which builds the box.
        BoundingBox box = BoundingBox.ofPiece(x, y, z, (int) ((long) 1607376388 ^ -1607376389), (int) ((long) 1547253243 ^ -1547253242), (int) ((long) 996940692 ^ 996940692), (int) ((long) -1079614276 ^ -1079614279), (int) ((long) 736836168 ^ 736836162), (int) ((long) -232321439 ^ -232321422), facing);
        StructurePieces$Straight piece;
        FlowException failure;
        try {
            // A box that isValidBox refuses is rejected before the overlap scan runs.
            if (!isValidBox(box)) {
                piece = null;
                return piece;
            }
            // Any listed piece whose box overlaps the new box blocks placement.
            if (StructurePiece.findOverlapping(pieces, box) != null) {
                piece = null;
                return piece;
            }
        }
        catch (FlowException caught) {
            failure = caught;
            throw pass(failure);
        }
        try {
            if (bailOut) throw null;
            piece = new StructurePieces$Straight(index, random, box, facing);
            if (bailOut) throw null;
            return piece;
        }
        catch (FlowException caught) {
            failure = caught;
        }
        throw pass(failure);
    }

    /**
     * index goes to the superclass; facing and the already computed box are stored on the
     * inherited fields.
     */
    public StructurePieces$Straight(int index, Random random, BoundingBox bounds, Direction facing) {
        super(index);
        this.facing = facing;
        this.boundingBox = bounds;
    }

    @Override
    public strictfp boolean generate(World world, Random random, BoundingBox area) {
        long seed = key ^ (0xb0ccb1feb5f51d03L ^ 0xb0ccaa4c606ac486L);
        // Every fill call here passes the same state for both block arguments and false as the
        // last argument. This one covers x 0..4, y 3..4, z 0..18 with Blocks.wall.
        this.fill(world, area, (int) ((long) -847379629 ^ -847379629), (int) ((long) -1850221815 ^ -1850221814), (int) ((long) -1336863045 ^ -1336863045), (int) ((long) 724276880 ^ 724276884), (int) ((long) 1420485442 ^ 1420485446), (int) ((long) 1930592977 ^ 1930592963), Blocks.wall.defaultState(), Blocks.wall.defaultState(), (int) ((long) 1099150041 ^ 1099150041) != 0);
        // markers chooses the loop path below, and the loops run as traced in these comments when
        // FlowState.current() returns null.
        String[] markers = FlowState.current();
        // Fills air over x 1..3, y 5..7, z 0..18, between the wall strips at x 0 and x 4 placed
        // next.
        this.fill(world, area, (int) ((long) 1526124788 ^ 1526124789), (int) ((long) 2067991260 ^ 2067991257), (int) ((long) 761645654 ^ 761645654), (int) ((long) 1207431833 ^ 1207431834), (int) ((long) 2017073773 ^ 2017073770), (int) ((long) 735951652 ^ 735951670), Blocks.air.defaultState(), Blocks.air.defaultState(), (int) ((long) -895909873 ^ -895909873) != 0);
        // Wall strip at x 0, y 5, z 0..18.
        this.fill(world, area, (int) ((long) 1124861249 ^ 1124861249), (int) ((long) -1461873818 ^ -1461873821), (int) ((long) 1866026967 ^ 1866026967), (int) ((long) -1233023323 ^ -1233023323), (int) ((long) 1279123610 ^ 1279123615), (int) ((long) -2015916256 ^ -2015916238), Blocks.wall.defaultState(), Blocks.wall.defaultState(), (int) ((long) -1056452325 ^ -1056452325) != 0);
        // Matching wall strip at x 4, y 5, z 0..18.
        this.fill(world, area, (int) ((long) -678908165 ^ -678908161), (int) ((long) -433903594 ^ -433903597), (int) ((long) 2053835612 ^ 2053835612), (int) ((long) 413183633 ^ 413183637), (int) ((long) 233605548 ^ 233605545), (int) ((long) 18401067 ^ 18401081), Blocks.wall.defaultState(), Blocks.wall.defaultState(), (int) ((long) 128613937 ^ 128613937) != 0);
        // Wall layer at y 2 across x 0..4 for z 0..5.
        this.fill(world, area, (int) ((long) -1437411605 ^ -1437411605), (int) ((long) -1197759940 ^ -1197759938), (int) ((long) -1245315137 ^ -1245315137), (int) ((long) 961513548 ^ 961513544), (int) ((long) 1966750393 ^ 1966750395), (int) ((long) -927954418 ^ -927954421), Blocks.wall.defaultState(), Blocks.wall.defaultState(), (int) ((long) 1129144231 ^ 1129144231) != 0);
        // The same layer for z 13..18, leaving z 6..12 open at y 2.
        this.fill(world, area, (int) ((long) 1140363533 ^ 1140363533), (int) ((long) 1614933440 ^ 1614933442), (int) ((long) -1410677410 ^ -1410677421), (int) ((long) -2044914432 ^ -2044914428), (int) ((long) -1692919126 ^ -1692919128), (int) ((long) -2001369843 ^ -2001369825), Blocks.wall.defaultState(), Blocks.wall.defaultState(), (int) ((long) -658494711 ^ -658494711) != 0);
        String[] checked = markers;
        // Wall over x 0..4, y 0..1, z 0..3.
        this.fill(world, area, (int) ((long) -336468815 ^ -336468815), (int) ((long) -745454504 ^ -745454504), (int) ((long) 1187574670 ^ 1187574670), (int) ((long) -1150518827 ^ -1150518831), (int) ((long) 1492684257 ^ 1492684256), (int) ((long) -1897414143 ^ -1897414142), Blocks.wall.defaultState(), Blocks.wall.defaultState(), (int) ((long) -1048153729 ^ -1048153729) != 0);
        // The same fill for z 15..18 at the far end.
        this.fill(world, area, (int) ((long) -1770526300 ^ -1770526300), (int) ((long) 1518531438 ^ 1518531438), (int) ((long) 78093474 ^ 78093485), (int) ((long) -1714171876 ^ -1714171880), (int) ((long) 264711238 ^ 264711239), (int) ((long) -434115188 ^ -434115170), Blocks.wall.defaultState(), Blocks.wall.defaultState(), (int) ((long) -1146505355 ^ -1146505355) != 0);
        // x walks the columns 0..4, and the outer loop compares it with 4.
        int x = (int) ((long) -476470483 ^ -476470483);
        int rowDone;
        // rowDone becomes 1 when markers is null, so the first outer pass goes straight to the x
        // check.
        try {
            if (checked == null) {
                rowDone = 1;
            } else {
                rowDone = 0;
            }
        }
        catch (FlowException caught) {
            throw pass(caught);
        }
        while (true) {
            int result;
            if (rowDone != 0) {
                // While x <= 4, clearing the flag makes the next pass run the column loop for this
                // x. At x = 5 the railings are placed and the method returns.
                if (x <= (int) ((long) 18703141 ^ 18703137)) {
                    rowDone = 0;
                    continue;
                }
                // Railing columns on the x 0 side at (y 1..4, z 1), (y 3..4, z 4), (y 3..4, z 14)
                // and (y 1..4, z 17).
                this.fill(world, area, (int) ((long) 343470071 ^ 343470071), (int) ((long) -1801202940 ^ -1801202939), (int) ((long) 1789035994 ^ 1789035995), (int) ((long) -991024726 ^ -991024726), (int) ((long) -1232042593 ^ -1232042597), (int) ((long) -2107216827 ^ -2107216828), Blocks.railing.defaultState(), Blocks.railing.defaultState(), (int) ((long) 696912193 ^ 696912193) != 0);
                this.fill(world, area, (int) ((long) 1119521542 ^ 1119521542), (int) ((long) -23797791 ^ -23797790), (int) ((long) -485436639 ^ -485436635), (int) ((long) 1595985383 ^ 1595985383), (int) ((long) -1900287128 ^ -1900287124), (int) ((long) -679642920 ^ -679642916), Blocks.railing.defaultState(), Blocks.railing.defaultState(), (int) ((long) 756586648 ^ 756586648) != 0);
                this.fill(world, area, (int) ((long) 540206710 ^ 540206710), (int) ((long) 1022224156 ^ 1022224159), (int) ((long) 110386277 ^ 110386283), (int) ((long) -2014976001 ^ -2014976001), (int) ((long) 997458011 ^ 997458015), (int) ((long) 1960113122 ^ 1960113132), Blocks.railing.defaultState(), Blocks.railing.defaultState(), (int) ((long) -521924045 ^ -521924045) != 0);
                this.fill(world, area, (int) ((long) -1885786068 ^ -1885786068), (int) ((long) 90755215 ^ 90755214), (int) ((long) 41157225 ^ 41157240), (int) ((long) 940661779 ^ 940661779), (int) ((long) 621844732 ^ 621844728), (int) ((long) 94587944 ^ 94587961), Blocks.railing.defaultState(), Blocks.railing.defaultState(), (int) ((long) 1840268787 ^ 1840268787) != 0);
                // The same four railing columns repeated on the x 4 side.
                this.fill(world, area, (int) ((long) -88773530 ^ -88773534), (int) ((long) -981992979 ^ -981992980), (int) ((long) 383572246 ^ 383572247), (int) ((long) -1213174652 ^ -1213174656), (int) ((long) -639834714 ^ -639834718), (int) ((long) -439602273 ^ -439602274), Blocks.railing.defaultState(), Blocks.railing.defaultState(), (int) ((long) 1781510439 ^ 1781510439) != 0);
                this.fill(world, area, (int) ((long) 1803937325 ^ 1803937321), (int) ((long) -940466969 ^ -940466972), (int) ((long) -1928454704 ^ -1928454700), (int) ((long) -657288513 ^ -657288517), (int) ((long) -297931093 ^ -297931089), (int) ((long) 2056728343 ^ 2056728339), Blocks.railing.defaultState(), Blocks.railing.defaultState(), (int) ((long) -846576998 ^ -846576998) != 0);
                this.fill(world, area, (int) ((long) 1170242296 ^ 1170242300), (int) ((long) -1861472222 ^ -1861472223), (int) ((long) 1697318307 ^ 1697318317), (int) ((long) -124825547 ^ -124825551), (int) ((long) 454504212 ^ 454504208), (int) ((long) -1593990816 ^ -1593990802), Blocks.railing.defaultState(), Blocks.railing.defaultState(), (int) ((long) 54392169 ^ 54392169) != 0);
                this.fill(world, area, (int) ((long) -1107066774 ^ -1107066770), (int) ((long) -1689753378 ^ -1689753377), (int) ((long) -919567666 ^ -919567649), (int) ((long) -756452327 ^ -756452323), (int) ((long) 1432791028 ^ 1432791024), (int) ((long) 16206826 ^ 16206843), Blocks.railing.defaultState(), Blocks.railing.defaultState(), (int) ((long) 1696370378 ^ 1696370378) != 0);
                // Evaluates to 1, so generate returns true.
                result = (int) ((long) 1705465357 ^ 1705465356);
                if (checked == null) {
                    return result != 0;
                }
            } else {
                // Evaluates to 0, the starting z of each column pass.
                result = (int) ((long) -834569708 ^ -834569708);
                if (bailOut) throw null;
            }
            int z = result;
            int columnDone;
            if (checked != null) {
                columnDone = 0;
            } else {
                columnDone = 1;
            }
            // With markers null, z runs from 0 to 2: each step clears columnDone, places the
            // supports and increments z. At z = 3, x advances and control returns to the outer
            // loop with rowDone set.
            while (true) {
                if (columnDone != 0) {
                    if (z <= (int) ((long) -424334624 ^ -424334622)) {
                        columnDone = 0;
                        continue;
                    }
                    if (checked == null) {
                        x++;
                        rowDone = 1;
                        break;
                    }
                } else {
                    // supports below both ends of the piece
                    this.fillBelow(world, Blocks.wall.defaultState(), x, (int) ((long) -1408281484 ^ 1408281483), z, area);
                    this.fillBelow(world, Blocks.wall.defaultState(), x, (int) ((long) 871727370 ^ -871727371), (int) ((long) 1500789012 ^ 1500788998) - z, area);
                }
                z++;
                columnDone = 1;
            }
        }
    }

    @Override
    public strictfp void addChildren(StructurePiece start, List pieces, Random random) {
        // The arguments evaluate to 1, 3 and false; start must be a Pieces$RootPiece, or the cast
        // throws ClassCastException.
        this.addNextPiece((Pieces$RootPiece)start, pieces, random, (int) ((long) -1580074743 ^ -1580074744), (int) ((long) -1826865254 ^ -1826865255), (int) ((long) 948026344 ^ 948026344) != 0);
    }
}
