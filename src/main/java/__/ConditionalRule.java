package __;

/**
 * Writes the primary level into the parent slot when the token's slot is owned by the secondary
 * component.
 */
public final
class ConditionalRule extends
BaseRule {
    private transient Component secondary;
    private transient Component primary;

    public
    ConditionalRule(final  int     matchDepth,
            final  float   matchWeight,
            final  Component primary,
            final  Component secondary) {
        super(matchDepth, matchWeight, false);
        this.primary = primary;
        this.secondary = secondary;
    }
    @Override
    public boolean
    apply(final Context context,
            final Matcher matcher,
            final Slots slots,
            final Token token,
            final Mode mode,
            final float x,
            final float y,
            final float z) {
        if (mode != Mode.TARGET) {
            return false;
        }
        if (!matcher.test(token.resolve(mode), mode, context)){
            return false;
        }
        if (slots.locate(token).owner() != this.secondary) {
            return false;
        }
        if (!slots.contains(token.parent())) {
            return false;
        }
        slots.put(token.parent(), this.primary.level());
        // Depth drops by one only on this path; every false return leaves it unchanged.
        --context.depth;
        return true;
    }
}
