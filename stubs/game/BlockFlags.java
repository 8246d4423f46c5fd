// Placeholder slot, not a resolved host concept: the block property and its value that __/DyeItem names
// Flags.ACTIVE and Flags.Level.ENABLED (it places Blocks.FEATURE beside a Blocks.STONE whose ACTIVE
// property is ENABLED). Which host property and value these are, the code does not say; no block state
// of the stand-ins holds ACTIVE, so the test never passes until a real block defines it.
package game;

import property.BooleanProperty;

public final class BlockFlags {
    private BlockFlags() {
    }

    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public enum Level {
        ENABLED
    }
}
