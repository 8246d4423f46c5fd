/*
 * Wraps one reflection Field given to the constructor and returns that same reference from
 * getField, with no checks.
 */
package core;

import java.lang.reflect.Field;
import __.FieldSource;

public final class FieldAccessor implements FieldSource {
    @Override
    public strictfp Field getField() {

        return this.field;
    }

    public FieldAccessor(final Field field) {

        this.field = field;
    }

    private transient Field field;
    public static transient boolean sharedFlag = false;
}
