/*
 * Builds one 16-by-16 room piece, with local x and z from 0 to 15 and y from 1 to 8, by running a
 * fixed sequence of block fills and single placements from generate. The constructor hands
 * placement and start to the Structure superclass. Generate ignores its random argument and makes
 * the same calls every time, passing target and box to each one. Later fills overwrite earlier
 * ones where they overlap, so the column, core and decor steps must keep their order.
 */
package game;

import java.util.Random;
import __.BoundingBox;
import worldgen.Structure;
import structure.RoomPieces$RoomDefinition;

public final class StructurePieces$PillarRoom extends Structure {
    // The room's blocks, named here but declared nowhere: which monument block each name means the code does
    // not say; taken after the tree's other room pieces (structure/RoomPieces$WalledRoom: wall secondary;
    // structure/RoomPieces$CoreRoom: main primary, trim secondary, accent tertiary).
    private static final transient BlockState WALL = secondary, TRIM = secondary, COLUMN = tertiary, DECOR = primary;

    public StructurePieces$PillarRoom(
        final Direction placement,
        final RoomPieces$RoomDefinition start,
        final Random random) {

        // Only placement and start come from the caller; the other four arguments are fixed, and
        // random is not used.
        super(1, placement, start, 2, 2, 2);
    }

    @Override
    public strictfp boolean generate(
        final World target,
        final Random random,
        final BoundingBox box) {

        // ceiling
        fillArea(target, box, 1, 8, 0, 14, 8, 14, TRIM);

        // top ring of the outer walls
        fillBlocks(target, box, 0, 7, 0, 0, 7, 15, WALL, WALL, false);
        fillBlocks(target, box, 15, 7, 0, 15, 7, 15, WALL, WALL, false);
        fillBlocks(target, box, 1, 7, 0, 15, 7, 0, WALL, WALL, false);
        fillBlocks(target, box, 1, 7, 15, 14, 7, 15, WALL, WALL, false);

        // outer walls with openings; rows 2 and 6 use the trim block
        for (int y = 1; y <= 6; y++) {
            // Rows y=2 and y=6 switch to TRIM; for example y=2 gives TRIM, while y=3 stays WALL.
            BlockState state = WALL;
            if (y == 2 || y == 6) {
                state = TRIM;
            }

            // x takes 0 and then 15, so both side walls get the same segments; the next step, to
            // 30, ends the loop.
            for (int x = 0; x <= 15; x += 15) {
                fillBlocks(target, box, x, y, 0, x, y, 1, state, state, false);
                // Together with the segments at z 0–1 and 14–15, this leaves openings at z 2–5 and
                // 10–13 in both side walls.
                fillBlocks(target, box, x, y, 6, x, y, 9, state, state, false);
                fillBlocks(target, box, x, y, 14, x, y, 15, state, state, false);
            }

            fillBlocks(target, box, 1, y, 0, 1, y, 0, state, state, false);
            // The z=0 wall is filled only at x=1, x 6–9 and x=14, which leaves openings at x 2–5
            // and 10–13.
            fillBlocks(target, box, 6, y, 0, 9, y, 0, state, state, false);
            fillBlocks(target, box, 14, y, 0, 14, y, 0, state, state, false);
            // The z=15 wall is filled from x=1 to 14 with no gaps.
            fillBlocks(target, box, 1, y, 15, 14, y, 15, state, state, false);
        }

        // central column and its core
        fillBlocks(target, box, 6, 3, 6, 9, 6, 9, COLUMN, COLUMN, false);
        // This must run after the column fill. It replaces the 2x2x2 core inside the column with
        // pool blocks and leaves a one-block COLUMN shell around it.
        fillBlocks(target, box, 7, 4, 7, 8, 5, 8,
            Blocks.POOL.getDefaultState(),
            Blocks.POOL.getDefaultState(),
            false);

        // y takes 3 and 6, and x takes 6 and 9. With z at 6 and 9, this puts DECOR on all eight
        // corners of the column, over the COLUMN blocks already there.
        for (int y = 3; y <= 6; y += 3) {
            for (int x = 6; x <= 9; x += 3) {
                placeBlock(target, DECOR, x, y, 6, box);
                placeBlock(target, DECOR, x, y, 9, box);
            }
        }

        // pillar bases around the column
        fillBlocks(target, box, 5, 1, 6, 5, 2, 6, WALL, WALL, false);
        fillBlocks(target, box, 5, 1, 9, 5, 2, 9, WALL, WALL, false);
        fillBlocks(target, box, 10, 1, 6, 10, 2, 6, WALL, WALL, false);
        fillBlocks(target, box, 10, 1, 9, 10, 2, 9, WALL, WALL, false);
        fillBlocks(target, box, 6, 1, 5, 6, 2, 5, WALL, WALL, false);
        fillBlocks(target, box, 9, 1, 5, 9, 2, 5, WALL, WALL, false);
        fillBlocks(target, box, 6, 1, 10, 6, 2, 10, WALL, WALL, false);
        fillBlocks(target, box, 9, 1, 10, 9, 2, 10, WALL, WALL, false);

        // corner pillars
        fillBlocks(target, box, 5, 2, 5, 5, 6, 5, WALL, WALL, false);
        fillBlocks(target, box, 5, 2, 10, 5, 6, 10, WALL, WALL, false);
        fillBlocks(target, box, 10, 2, 5, 10, 6, 5, WALL, WALL, false);
        fillBlocks(target, box, 10, 2, 10, 10, 6, 10, WALL, WALL, false);

        // beams under the ceiling
        fillBlocks(target, box, 5, 7, 1, 5, 7, 6, WALL, WALL, false);
        fillBlocks(target, box, 10, 7, 1, 10, 7, 6, WALL, WALL, false);
        fillBlocks(target, box, 5, 7, 9, 5, 7, 14, WALL, WALL, false);
        fillBlocks(target, box, 10, 7, 9, 10, 7, 14, WALL, WALL, false);
        fillBlocks(target, box, 1, 7, 5, 6, 7, 5, WALL, WALL, false);
        fillBlocks(target, box, 1, 7, 10, 6, 7, 10, WALL, WALL, false);
        fillBlocks(target, box, 9, 7, 5, 14, 7, 5, WALL, WALL, false);
        fillBlocks(target, box, 9, 7, 10, 14, 7, 10, WALL, WALL, false);

        // floor details in the corners
        fillBlocks(target, box, 2, 1, 2, 2, 1, 3, WALL, WALL, false);
        fillBlocks(target, box, 3, 1, 2, 3, 1, 2, WALL, WALL, false);
        fillBlocks(target, box, 13, 1, 2, 13, 1, 3, WALL, WALL, false);
        fillBlocks(target, box, 12, 1, 2, 12, 1, 2, WALL, WALL, false);
        fillBlocks(target, box, 2, 1, 12, 2, 1, 13, WALL, WALL, false);
        fillBlocks(target, box, 3, 1, 13, 3, 1, 13, WALL, WALL, false);
        fillBlocks(target, box, 13, 1, 12, 13, 1, 13, WALL, WALL, false);
        fillBlocks(target, box, 12, 1, 13, 12, 1, 13, WALL, WALL, false);

        // Returns true without any check on what was placed.
        return true;
    }

    /**
     * Takes no placement or start, unlike the constructor above.
     */
    public StructurePieces$PillarRoom() {}
}
