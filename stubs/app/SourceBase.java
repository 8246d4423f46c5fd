// Stand-in for the base of app/ValueSource: a source of a category, configured with a slot, that is sampled to
// a layer in a context and resolves an outcome; it has a target (app/ValueEntry reads it) and UNLIMITED is the
// source that app/ValueEntry reads as without maximum. Plain: it holds and returns state.
package app;

import java.util.Random;

public abstract class SourceBase {
    public static SourceBase UNLIMITED;

    protected final Category category;
    protected Slot slot;
    protected ValueTarget target;

    protected SourceBase(Category category) {
        this.category = category;
    }

    protected void configure(Slot slot) {
        this.slot = slot;
    }

    public ValueTarget getTarget() {
        return this.target;
    }

    public abstract Layer sample(Context context, Random random, int flags);

    public abstract Outcome resolveOutcome(Context context);

    public enum Category {
        BASIC
    }

    public enum Slot {
        PRIMARY
    }

    public enum Tier {
        STANDARD
    }

    public enum Outcome {
        ABSENT
    }

    /** What a source is sampled and resolved in. */
    public static class Context {
    }

    /** A sampled layer: its tier. */
    public static final class Layer {
        public final Tier tier;

        private Layer(Tier tier) {
            this.tier = tier;
        }

        public static Layer of(Tier tier) {
            return new Layer(tier);
        }
    }
}
