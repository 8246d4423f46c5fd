/*
 * Names a criterion by joining a prefix with the format's name and registers each new instance in
 * Criteria.INSTANCES under that name; computeScore ignores its list and returns zero, isReadOnly
 * returns false.
 */
package client;

import java.util.List;
import game.Criteria;
import game.TextFormat;

public final class FormattedCriterion implements Criteria {
    private transient String key;
    public static transient boolean tamperGuard;

    @Override
    public strictfp int computeScore(final List list) {
        return (int) ((long) -1513339132 ^ -1513339132);
    }

    public FormattedCriterion(final String prefix, final TextFormat suffix) {
        // String.valueOf turns a null prefix into the text null, while a null suffix throws.
        key = new StringBuilder(String.valueOf(prefix)).append(suffix.getName()).toString();
        Criteria.INSTANCES.put(key, this);
    }

    @Override
    public strictfp String getName() {
        return key;
    }

    @Override
    public strictfp Criteria.RenderType getRenderType() {
        return Criteria.RenderType.INTEGER;
    }

    @Override
    public strictfp boolean isReadOnly() {
        return (int) ((long) -53268038 ^ -53268038) != 0;
    }
}
