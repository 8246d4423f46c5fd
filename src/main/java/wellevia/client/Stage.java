package wellevia.client;

import worldgen.Context;
import worldgen.Filter;

public final class Stage extends Filter {
    public static transient boolean guard;

    /**
     * Runs apply once at construction. The null context is never read by apply.
     */
    public Stage() {
        apply(null);
    }

    @Override
    public strictfp void apply(Context context) {
        int[] table = Tables.build(1, -1);
        Tables.fill(getBuffer(), table, 1, 1, false, false);
    }
}
