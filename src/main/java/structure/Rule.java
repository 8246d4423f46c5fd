/*
 * Builds a room piece two cells wide, covering this room at x 0–7 and its east neighbour at x
 * 8–15. When FlowState.current() returns labels, nothing is placed and only this room's south
 * opening flag is returned. Otherwise it places optional floors and roofs, three layers of outer
 * wall, and a central feature. It then carves doorways from each room's opening flags and returns
 * true.
 */
package structure;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.World;
import game.Direction;
import game.BlockState;
import __.BoundingBox;
import worldgen.Structure;

public final class Rule
extends Structure
{
    /**
     * When set, generate throws a NullPointerException at the first guarded point it reaches,
     * leaving the piece partly built.
     */
    public static transient boolean guard;
    // The monument blocks under the names this piece uses.
    private static final transient BlockState WALL_BLOCK = primary, TRIM_BLOCK = secondary, ACCENT_BLOCK = tertiary;
    /**
     * Computed once at class load, from fixed constants and this class through Bootstrap2.combine
     * and update.
     */
    private static transient long hashSeed = Bootstrap2.combine(0xBCDC63A7A35933BL ^ 0xBDDD61E27CE1D6A5L, 0xACD11D106B5E66E0L ^ 0xC58D7AD0E222F0C6L, MethodHandles.lookup().lookupClass()).
        update(0xBD798CF27DC3B1D6L ^ 0xBD791F6CE046B238L);
    
    @Override
    public strictfp boolean generate(final World world, final Random random, final BoundingBox bounds) {
        final long hashCode = Rule.hashSeed ^ (0x8414610FDCF0E54L ^ 0x84152C030486A5DL);
        // The east half reads only this neighbour's flags. It must be non-null, because the roof
        // check and door checks below dereference it unconditionally.
        final RoomPieces$RoomDefinition partner = this.room.neighbors[Direction.EAST.getIndex()];
        final String[] labels = FlowState.current();
        final RoomPieces$RoomDefinition room = this.room;
        // with labels present nothing is built; only the south opening is reported
        if (labels != null) {
            return this.room.openings[Direction.SOUTH.getIndex()];
        }
        // floors only above the lowest level
        if (room.index / 25 > 0) {
            if (guard) {
                throw null;
            }
            // Each half's floor gets its own x offset, 8 for the neighbour and 0 for this room,
            // and that room's down-opening flag.
            buildFloor(world, bounds, 8, 0, partner.openings[Direction.DOWN.getIndex()]);
            buildFloor(world, bounds, 0, 0, room.openings[Direction.DOWN.getIndex()]);
            if (guard) {
                throw null;
            }
        }
        // The roof slab at y 4 is placed only over a half with no room above it, so stacked rooms
        // stay open to each other.
        if (room.neighbors[Direction.UP.getIndex()] == null) {
            if (guard) {
                throw null;
            }
            fillRegion(world, bounds, 1, 4, 1, 7, 4, 6, WALL_BLOCK);
            if (guard) {
                throw null;
            }
        }
        if (partner.neighbors[Direction.UP.getIndex()] == null) {
            if (guard) {
                throw null;
            }
            fillRegion(world, bounds, 8, 4, 1, 14, 4, 6, WALL_BLOCK);
            if (guard) {
                throw null;
            }
        }
        // The outer ring is laid row by row, with trim at y 3, wall at y 2 and trim at y 1. The z
        // 0 edge spans x 1–15 but the z 7 edge spans only 1–14, since the x 15 column already
        // covers that corner.
        fillBox(world, bounds, 0, 3, 0, 0, 3, 7, TRIM_BLOCK, TRIM_BLOCK, false);
        fillBox(world, bounds, 15, 3, 0, 15, 3, 7, TRIM_BLOCK, TRIM_BLOCK, false);
        fillBox(world, bounds, 1, 3, 0, 15, 3, 0, TRIM_BLOCK, TRIM_BLOCK, false);
        fillBox(world, bounds, 1, 3, 7, 14, 3, 7, TRIM_BLOCK, TRIM_BLOCK, false);
        fillBox(world, bounds, 0, 2, 0, 0, 2, 7, WALL_BLOCK, WALL_BLOCK, false);
        fillBox(world, bounds, 15, 2, 0, 15, 2, 7, WALL_BLOCK, WALL_BLOCK, false);
        fillBox(world, bounds, 1, 2, 0, 15, 2, 0, WALL_BLOCK, WALL_BLOCK, false);
        fillBox(world, bounds, 1, 2, 7, 14, 2, 7, WALL_BLOCK, WALL_BLOCK, false);
        fillBox(world, bounds, 0, 1, 0, 0, 1, 7, TRIM_BLOCK, TRIM_BLOCK, false);
        fillBox(world, bounds, 15, 1, 0, 15, 1, 7, TRIM_BLOCK, TRIM_BLOCK, false);
        fillBox(world, bounds, 1, 1, 0, 15, 1, 0, TRIM_BLOCK, TRIM_BLOCK, false);
        fillBox(world, bounds, 1, 1, 7, 14, 1, 7, TRIM_BLOCK, TRIM_BLOCK, false);
        // The central feature is trim at y 1 and y 3 over x 5–10, z 0–4, with a wall core at y 2
        // over x 6–9, z 0–3 and two accent blocks at its inner corners.
        fillBox(world, bounds, 5, 1, 0, 10, 1, 4, TRIM_BLOCK, TRIM_BLOCK, false);
        fillBox(world, bounds, 6, 2, 0, 9, 2, 3, WALL_BLOCK, WALL_BLOCK, false);
        fillBox(world, bounds, 5, 3, 0, 10, 3, 4, TRIM_BLOCK, TRIM_BLOCK, false);
        placeBlock(world, ACCENT_BLOCK, 6, 2, 3, bounds);
        placeBlock(world, ACCENT_BLOCK, 9, 2, 3, bounds);
        // Doorways come after all walls so they cut through them. Each is two blocks wide and two
        // high at y 1–2: this room's at x 3–4 or on the west face at z 3–4, the neighbour's at x
        // 11–12 or on the east face at x 15.
        if (room.openings[Direction.SOUTH.getIndex()]) {
            if (guard) {
                throw null;
            }
            carveOpening(world, bounds, 3, 1, 0, 4, 2, 0, false);
            if (guard) {
                throw null;
            }
        }
        if (room.openings[Direction.NORTH.getIndex()]) {
            if (guard) {
                throw null;
            }
            carveOpening(world, bounds, 3, 1, 7, 4, 2, 7, false);
            if (guard) {
                throw null;
            }
        }
        if (room.openings[Direction.WEST.getIndex()]) {
            if (guard) {
                throw null;
            }
            carveOpening(world, bounds, 0, 1, 3, 0, 2, 4, false);
            if (guard) {
                throw null;
            }
        }
        if (partner.openings[Direction.SOUTH.getIndex()]) {
            if (guard) {
                throw null;
            }
            carveOpening(world, bounds, 11, 1, 0, 12, 2, 0, false);
            if (guard) {
                throw null;
            }
        }
        if (partner.openings[Direction.NORTH.getIndex()]) {
            if (guard) {
                throw null;
            }
            carveOpening(world, bounds, 11, 1, 7, 12, 2, 7, false);
            if (guard) {
                throw null;
            }
        }
        if (partner.openings[Direction.EAST.getIndex()]) {
            if (guard) {
                throw null;
            }
            carveOpening(world, bounds, 15, 1, 3, 15, 2, 4, false);
            if (guard) {
                throw null;
            }
        }
        return true;
    }
    
    /**
     * Hands back the exception it receives, unchanged.
     */
    private static final strictfp FlowException unwrap(final FlowException t) {
        return t;
    }
    
    /**
     * All the shape arguments passed to Structure are fixed, so only direction and room vary
     * between instances; random is not used here.
     */
    public Rule(final Direction direction, final RoomPieces$RoomDefinition room, final Random random) {
        super(1, direction, room, 2, 1, 1);
    }
    
    public Rule() {}
}
