package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Key presses reach the binding that holds the key, and a rebound key moves with its binding. */
public class KeyBindingTest {

    @Test
    public void pressesAreCountedAndConsumedOneByOne() {
        KeyBinding jump = new KeyBinding("key.test.jump", 1057, "key.categories.test");
        KeyBinding.incrementCounter(1057);
        KeyBinding.incrementCounter(1057);
        KeyBinding.setEnabled(1057, true);
        assertTrue(jump.isKeyDown());
        assertTrue(jump.consumeCounter());
        assertTrue(jump.consumeCounter());
        assertFalse(jump.consumeCounter());
        KeyBinding.incrementCounter(1057);
        KeyBinding.resetAll();
        assertFalse(jump.isKeyDown());
        assertFalse(jump.consumeCounter());
    }

    @Test
    public void aReboundKeyAnswersOnlyOnItsNewCodeAfterReindexing() {
        KeyBinding use = new KeyBinding("key.test.use", 1058, "key.categories.test");
        use.setId(1059);
        KeyBinding.reindex();
        KeyBinding.setEnabled(1058, true);
        KeyBinding.incrementCounter(1058);
        assertFalse(use.isKeyDown());
        assertFalse(use.consumeCounter());
        KeyBinding.setEnabled(1059, true);
        assertTrue(use.isKeyDown());
        assertEquals(1058, use.getOriginalId());
        // key code 0 (no key) reaches no binding
        KeyBinding.setEnabled(0, false);
        assertTrue(use.isKeyDown());
    }
}
