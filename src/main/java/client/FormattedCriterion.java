package client;

import java.util.List;

public final class FormattedCriterion implements Criterion {
    private transient String key;
    public static transient boolean tamperGuard;

    @Override
    public strictfp int priority(final List list) {
        return (int) ((long) -1513339132 ^ -1513339132);
    }

    public FormattedCriterion(final String prefix, final TextFormat suffix) {
        key = new StringBuilder(String.valueOf(prefix)).append(suffix.getName()).toString();
        Criterion.REGISTRY.put(key, this);
    }

    @Override
    public strictfp String getKey() {
        return key;
    }

    @Override
    public strictfp Criterion.Kind kind() {
        return Criterion.Kind.STANDARD;
    }

    @Override
    public strictfp boolean isActive() {
        return (int) ((long) -53268038 ^ -53268038) != 0;
    }
}
