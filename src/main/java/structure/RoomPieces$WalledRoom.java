/*
 * Builds a room piece that covers x and z from 0 to 7. Its side walls thicken as they rise: one
 * block at height 1, two at height 2 and three at height 3. A solid back wall stands at z 7, and
 * front pillars at z 0 leave x 3-4 open. After the shell is filled, generate clears a doorway for
 * each north, west or east opening the room marks. Every block uses the one wall state.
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

public final class RoomPieces$WalledRoom extends Structure {
    private static transient long seed = Bootstrap2.combine(0x8828d4528408b909L ^ 0xb5c5d9a51a6a6849L,
            0x4beaf23514b66dd3L ^ 0x6516436b92f9f971L, MethodHandles.lookup().lookupClass())
            .update(0xc0b620a0b2e5d2c9L ^ 0xc0b6ed3044d4337fL);
    public static transient boolean abortFlag;
    // The monument block under the name this piece uses.
    private static final transient BlockState wallState = secondary;
    
    private static final strictfp FlowException rethrow(final FlowException exception) {
        return exception;
    }
    
    public RoomPieces$WalledRoom(final Direction facing, final RoomPieces$RoomDefinition definition) {
        super(1, facing, definition, 1, 1, 1);
    }
    
    public RoomPieces$WalledRoom() {}
    
    @Override
    public strictfp boolean generate(final World world, final Random random, final BoundingBox box) {
        final long key = seed ^ (0xf80a8c671c078a86L ^ 0xf80ac49c5d4f4440L);
        // Top layer at height 3 holds three-block walls on x 0-2 and x 5-7 along the full depth z
        // 0-7, leaving x 3-4 unfilled.
        this.fillWithBlocks(world, box, 0, 3, 0, 2, 3, 7, wallState, wallState, false);
        this.fillWithBlocks(world, box, 5, 3, 0, 7, 3, 7, wallState, wallState, false);
        final String[] flags = FlowState.current();
        // Height 2 walls are two blocks thick on each side.
        this.fillWithBlocks(world, box, 0, 2, 0, 1, 2, 7, wallState, wallState, false);
        this.fillWithBlocks(world, box, 6, 2, 0, 7, 2, 7, wallState, wallState, false);
        // Height 1 walls are single blocks at x 0 and x 7.
        this.fillWithBlocks(world, box, 0, 1, 0, 0, 1, 7, wallState, wallState, false);
        try {
            this.fillWithBlocks(world, box, 7, 1, 0, 7, 1, 7, wallState, wallState, false);
            // The back wall fills all of z 7 from height 1 to 3; the north doorway later cuts into
            // it.
            this.fillWithBlocks(world, box, 0, 1, 7, 7, 3, 7, wallState, wallState, false);
            // Front pillars at z 0 leave x 3-4 open from height 1 to 3.
            this.fillWithBlocks(world, box, 1, 1, 0, 2, 3, 0, wallState, wallState, false);
            this.fillWithBlocks(world, box, 5, 1, 0, 6, 3, 0, wallState, wallState, false);
            // opening is reused for the north, west and east openings in turn.
            int opening = this.room.hasOpening[Direction.NORTH.getIndex()] ? 1 : 0;
            // with a non-null flag array the remaining openings are skipped
            if (flags == null) {
                if (opening != 0) {
                    if (abortFlag) {
                        throw null;
                    }
                    // North doorway spans x 3-4 at heights 1-2 through the back wall at z 7.
                    this.clearBox(world, box, 3, 1, 7, 4, 2, 7, false);
                    if (abortFlag) {
                        throw null;
                    }
                }
                opening = this.room.hasOpening[Direction.WEST.getIndex()] ? 1 : 0;
            }
            if (flags == null) {
                if (opening != 0) {
                    if (abortFlag) {
                        throw null;
                    }
                    // West doorway at x 0-1, z 3-4.
                    this.clearBox(world, box, 0, 1, 3, 1, 2, 4, false);
                    if (abortFlag) {
                        throw null;
                    }
                }
                opening = this.room.hasOpening[Direction.EAST.getIndex()] ? 1 : 0;
            }
            // With a non-null flag array, opening still holds the north value here, so the result
            // is whether a north opening exists; otherwise it now holds the east value.
            if (flags != null) {
                return opening != 0;
            }
            // With no east opening the room is complete, and generate reports success without
            // clearing anything more.
            if (opening == 0) {
                return true;
            }
            if (abortFlag) {
                throw null;
            }
            // East doorway at z 3-4 spans x 6-7 because the wall at height 2 is two blocks
            // thick on this side. The west one likewise spans x 0-1.
            this.clearBox(world, box, 6, 1, 3, 7, 2, 4, false);
            if (abortFlag) {
                throw null;
            }
            return true;
        }
        catch (FlowException exception) {
            throw rethrow(exception);
        }
    }
}
