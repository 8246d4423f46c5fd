package structure;

import java.util.Random;
import game.Direction;
import worldgen.Structure;

/**
 * Contract for choosing room pieces: fits tests a room definition, and create builds the matching
 * structure.
 */
public interface RoomPieces$RoomFitter {
    boolean fits(final RoomPieces$RoomDefinition definition);
    
    Structure create(final Direction facing, final RoomPieces$RoomDefinition definition, final Random random);
}
