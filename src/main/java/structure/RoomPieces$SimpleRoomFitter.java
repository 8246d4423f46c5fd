/*
 * Fallback fitter that accepts any room definition; on create, it claims the definition and builds
 * a simple room piece facing the given direction.
 */
package structure;

import java.util.Random;
import game.Direction;
import worldgen.Structure;

final class RoomPieces$SimpleRoomFitter
implements RoomPieces$RoomFitter {
    public static transient boolean abortFlag;
    
    @Override
    public strictfp boolean fits(final RoomPieces$RoomDefinition definition) {
        // No openings or claims are checked, so even a definition that is already claimed passes.
        return true;
    }
    
    @Override
    public strictfp Structure create(final Direction facing, final RoomPieces$RoomDefinition definition, final Random random) {
        definition.claimed = true;
        return new RoomPieces$SimpleRoom(facing, definition, random);
    }
}
