/*
 * Builds one structure piece and later places its blocks. create sizes a box from the caller's
 * corner and direction and rejects it if canPlace fails or StructurePiece.find returns a piece for
 * it. Otherwise it builds the piece, using the seed as the level. generate fills the box, adds two
 * entrances and then walks a diagonal, placing three Blocks.size blocks per step and, for the
 * earlier steps, wall blocks on the same line. addChildren hands the start piece to
 * generateChildForward.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;
import game.Direction;
import game.StructurePiece;
import game.World;
import structure.StructurePieces;
import game.Blocks;
import structure.StructurePieces$Piece$Entrance;
import structure.StructurePieces$Start;
import structure.StructurePieces$Piece;

public final class RoomFactory extends StructurePieces$Piece {
private static transient long key26 =
Bootstrap2.combine(0x8d58563a3a4b134cL ^ 0xfc545adac10f015cL, 0x950b26a64075a3aL ^ 0x6ffb1e22befe141dL, MethodHandles.lookup().lookupClass()).update(0x5907f897683069d2L ^ 0x59076c3d128ba2c2L);
/**
 * When set, the guarded steps in create and generate throw a NullPointerException.
 */
public static transient boolean disabled10;

public RoomFactory() {
    /* empty */
}

public static final strictfp RoomFactory create(final List statues, final Random rng, final int sx, final int sy, final int sz,
                                               final Direction place, final int seed) {
    long mask = key26 ^ (0xb06c7bd11bba8c38L ^ 0xb06c6f333f0537c6L);
    // Only the start corner and the direction come from the caller; the other six size arguments
    // are fixed.
    final BoundingBox context = BoundingBox.create(sx, sy, sz, (int) ((long) 1858379861 ^ -1858379862), (int) ((long) -1505209338 ^ 1505209343), (int) (
                                    (long) 1324676350 ^ 1324676350), (int) ((long) 1892172445 ^ 1892172440), (int) ((long) -151774278 ^ -151774287), (int) (
                                    (long) 1991496678 ^ 1991496686), place);
    try {
        if(!canPlace(context)) return null;
        // Any piece that StructurePiece.find returns for this box from statues stops creation, and
        // the caller gets null.
        if(StructurePiece.find(statues, context) != null) return null;
        if(disabled10) throw null;
        final RoomFactory room = new RoomFactory(seed, rng, context, place);
        if(disabled10) throw null;
        return room;
    } catch( FlowException e) {
                    throw rethrow(e);}
}

private static final strictfp FlowException rethrow(final FlowException e) {
    return e;
}

/**
 * create passes its seed here as the level for the superclass; the door kind is drawn from r
 * during construction, so each piece built shifts every later draw from the same Random.
 */
public RoomFactory(final int tickLevel, final Random r, final BoundingBox context, final Direction place) {
    super(tickLevel);
    this.facing = place;
    kind = getRandomDoor(r);
    this.boundingBox = context;
}

@Override
public strictfp void addChildren(final StructurePiece room, final List statues, final Random rng) {
    // The cast requires room to be a StructurePieces$Start, otherwise a ClassCastException is
    // thrown; the two trailing arguments are fixed offsets.
    generateChildForward((StructurePieces$Start)room, statues, rng, (int) ((long) 743158721 ^ 743158720), (int) ((long) -747496810 ^ -747496809));
}

@Override
public strictfp boolean generate(final World part, final Random r, final BoundingBox context) {
    long mask = key26 ^ (0x5c1fcd1d0f773aa7L ^ 0x5c1f8e61fa4c3dceL);
    String[] flags = FlowState.current();
    int data;
    prepare: {
        try {
            // A blocked box makes generate return a fixed value before any block is placed.
            data = isBlocked(part, context) ? 1 : 0;
            // With a FlowState array present, the fill and the entrances are skipped, and data
            // still holds the isBlocked result when the loop uses it as metadata.
            if(flags != null) break prepare;
        } catch( FlowException e) { throw rethrow(e); }
        if(data != 0) {
            try {
                if(disabled10) throw null;
                return (int) ((long) -1166574826 ^ -1166574826) != 0;
            } catch( FlowException e) { throw rethrow(e); }
        }
        // Runs before the entrances, so any blocks they set replace the fill rather than being
        // overwritten by it.
        fillBox(part,
                context,
                (int) ((long) -1515657443 ^ -1515657443),
                (int) ((long) -111262889 ^ -111262889),
                (int) ((long) -1739732845 ^ -1739732845),
                (int) ((long) -2055298012 ^ -2055298016),
                (int) ((long) -1067506585 ^ -1067506579),
                (int) ((long) 895369453 ^ 895369450),
                (int) ((long) -1128546956 ^ -1128546955) != 0,
                r, StructurePieces.stoneSelector());
        // The first entrance uses the kind drawn in the constructor; the second is always OPEN.
        placeEntrance(part, r, context, kind, (int) ((long) 378050206 ^ 378050207), (int) ((long) 1862935880 ^ 1862935887),
                      (int) ((long) 1868113937 ^ 1868113937));
        placeEntrance(part, r, context, StructurePieces$Piece$Entrance.OPEN, (int) ((long) 1938117442 ^ 1938117443), (int) ((long) 1393808128 ^ 1393808129),
                      (int) ((long) -111601663 ^ -111601658));
        // Metadata shared by every Blocks.size block that the loop places.
        data = metadataFor(Blocks.size, (int) ((long) 1496155134 ^ 1496155132));
    }
    int step = (int) ((long) 1217242031 ^ 1217242031);
    // alternates between the bound check on step and placing the blocks for one step
    int checking = flags == null ? 1 : 0;
    while (true) {
        walls: {
            lastWall: {
                int value;
                if(checking != 0) {
                    // Below the loop bound, the next pass places blocks for this step; at the
                    // bound, a fixed value is returned.
                    if(step < (int) ((long) -4368612 ^ -4368614)) {
                        checking = 0;
                        continue;
                    }
                    value = (int) ((long) -1031417308 ^ -1031417307);
                    if(flags == null) return value != 0;
                } else {
                    try {
                        // The three blocks share y and z, and y falls by one while z rises by one
                        // per step. Step 0 and step 1 are therefore one block apart both down and
                        // along z, forming a diagonal line.
                        setBlock(part,
                                 Blocks.size.at(data),
                                 (int) ((long) 915208765 ^ 915208764),
                                 (int) ((long) 405241926 ^ 405241920) - step,
                                 (int) ((long) 707786570 ^ 707786571) + step,
                                 context);
                        setBlock(part,
                                 Blocks.size.at(data),
                                 (int) ((long) -1373960627 ^ -1373960625),
                                 (int) ((long) -1492875093 ^ -1492875091) - step,
                                 (int) ((long) -75507348 ^ -75507347) + step,
                                 context);
                        setBlock(part,
                                 Blocks.size.at(data),
                                 (int) ((long) -1584721322 ^ -1584721323),
                                 (int) ((long) 1289037284 ^ 1289037282) - step,
                                 (int) ((long) -423391818 ^ -423391817) + step,
                                 context);
                        // With flags present, the first two walls are skipped and only the final
                        // wall of the step is placed.
                        if(flags != null) break lastWall;
                    } catch( FlowException e) { throw rethrow(e); }
                    if(disabled10) throw null;
                    value = step;
                }
                // From a second fixed bound on, steps still place Blocks.size blocks but no walls.
                if(value >= (int) ((long) -2097214920 ^ -2097214915)) break walls;
                setBlock(part,
                         Blocks.wall.get(),
                         (int) ((long) -1302662078 ^ -1302662077),
                         (int) ((long) -174108969 ^ -174108974) - step,
                         (int) ((long) -901707018 ^ -901707017) + step,
                         context);
                setBlock(part,
                         Blocks.wall.get(),
                         (int) ((long) 303230067 ^ 303230065),
                         (int) ((long) 1853679087 ^ 1853679082) - step,
                         (int) ((long) 1051347096 ^ 1051347097) + step,
                         context);
            }
            setBlock(part,
                     Blocks.wall.get(),
                     (int) ((long) 1742767522 ^ 1742767521),
                     (int) ((long) 1319955779 ^ 1319955782) - step,
                     (int) ((long) -1740773246 ^ -1740773245) + step,
                     context);
        }
        // Switching back to the check phase makes the bound get tested before the next step places
        // anything.
        step++;
        checking = 1;
    }
}
}
