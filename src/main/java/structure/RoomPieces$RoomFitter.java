package structure;

import java.util.Random;

/**
 * Decides whether a room type suits a definition, then builds it.
 */
interface RoomPieces$RoomFitter {
    /**
     * In these implementations, fits only reads the definition and create does all the claiming.
     */
    boolean fits(final RoomPieces$RoomDefinition definition);
    
    RoomPieces$Piece create(final Facing facing, final RoomPieces$RoomDefinition definition, final Random random);
}
