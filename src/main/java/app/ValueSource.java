/*
 * Sets up a source in the basic category with the primary slot; sampling always yields a
 * standard-tier layer and the outcome is always absent.
 */
package app;

import java.util.Random;

public final class ValueSource extends SourceBase {
    public static transient boolean tamperFlag;

    public ValueSource() {
        super(Category.BASIC);
        configure(Slot.PRIMARY);
    }

    @Override
    public strictfp Layer sample(final Context ctx, final Random rng, final int flags) {
        return Layer.of(Tier.STANDARD);
    }

    @Override
    public strictfp Outcome resolveOutcome(final Context ctx) {
        return Outcome.ABSENT;
    }
}
