package structure;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;

import game.Direction;
import game.StructurePiece;

/** The turn piece adds its child on the side whose wall generate opens. */
public class DungeonPiecesTurnTest {

    @Test
    public void southTurnBranchesThroughTheWallItOpensAtXFour() {
        final List<String> sides = new ArrayList<>();
        DungeonPieces$Turn turn = new DungeonPieces$Turn() {
            {
                facing = Direction.SOUTH;
            }

            @Override
            protected StructurePiece addBranchLeft(StructurePieces$Start start, List pieces, Random random, int height, int offset) {
                sides.add("x=0");
                return null;
            }

            @Override
            protected StructurePiece addBranchRight(StructurePieces$Start start, List pieces, Random random, int height, int offset) {
                sides.add("x=4");
                return null;
            }
        };
        turn.addChildren(null, new ArrayList(), new Random(1));
        assertEquals("[x=4]", sides.toString());
    }
}
