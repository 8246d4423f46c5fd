package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The moving piston block (game/MovingPistonBlock) keeps the facing of the move in the low three bits of
 * its metadata and whether the piston is sticky in bit 8, both ways (metadata to state, state to metadata).
 */
public class MovingPistonMetaTest {

    @Test
    public void theLowBitsAreTheFacingAndBitEightMakesTheMoveSticky() {
        MovingPistonBlock block = new MovingPistonBlock();
        BlockState fresh = block.getDefaultState();
        assertSame(Direction.DOWN, fresh.getValue(MovingPistonBlock.FACING));
        assertSame(PistonHeadBlock.Type.DEFAULT, fresh.getValue(MovingPistonBlock.TYPE));
        assertEquals(0, block.getFlags(fresh));

        for (int meta = 0; meta < 16; meta++) {
            if ((meta & 7) > 5) {
                continue; // no facing has index 6 or 7
            }
            BlockState state = block.createDefaultState(meta);
            assertSame("meta " + meta, Direction.byIndex(meta & 7), state.getValue(MovingPistonBlock.FACING));
            assertSame("meta " + meta, (meta & 8) != 0 ? PistonHeadBlock.Type.STICKY : PistonHeadBlock.Type.DEFAULT,
                    state.getValue(MovingPistonBlock.TYPE));
            assertEquals("meta " + meta, meta, block.getFlags(state));
        }
        // bit 4 is not the sticky bit
        assertSame(PistonHeadBlock.Type.DEFAULT, block.createDefaultState(4).getValue(MovingPistonBlock.TYPE));
        assertEquals(8 | 3, block.getFlags(fresh.setValue(MovingPistonBlock.FACING, Direction.byIndex(3))
                .setValue(MovingPistonBlock.TYPE, PistonHeadBlock.Type.STICKY)));
    }
}
