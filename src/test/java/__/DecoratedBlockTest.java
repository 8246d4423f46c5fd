package __;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The block whose tile entity opens its window and keeps the placed item's name (__/DecoratedBlock). */
public class DecoratedBlockTest {

    @Test
    public void theBlockHasATileEntity() {
        assertTrue(new DecoratedBlock().hasTileEntity());
    }
}
