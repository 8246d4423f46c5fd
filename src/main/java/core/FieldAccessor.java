package core;

import java.lang.reflect.Field;

/**
 * Holds one reflected Field and returns it unchanged.
 */
public final class FieldAccessor implements FieldSource {
    @Override
    public strictfp Field field() {

        return this.field;
    }

    public FieldAccessor(final Field field) {

        this.field = field;
    }

    private transient Field field;
    public static transient boolean sharedFlag = false;
}
