package __;

import java.lang.reflect.Field;

/**
 * A named field of a ClassRef, found by reflection the first time it is needed. A field that cannot
 * be found leaves the accessor invalid; reading it then gives null.
 */
public final class ReflectorField {
    private final ClassRef owner;
    private final String name;
    private Field field;
    private boolean checked;

    public ReflectorField(final ClassRef owner, final String name) {
        this.owner = owner;
        this.name = name;
    }

    public Field getTargetField() {
        if (!this.checked) {
            this.checked = true;
            final Class type = this.owner.load();
            if (type != null) {
                try {
                    this.field = type.getDeclaredField(this.name);
                    this.field.setAccessible(true);
                } catch (final NoSuchFieldException | SecurityException e) {
                    this.field = null;
                }
            }
        }
        return this.field;
    }

    public boolean isValid() {
        return this.getTargetField() != null;
    }

    public boolean exists() {
        return this.isValid();
    }

    public Object getValue(final Object target) {
        final Field target0 = this.getTargetField();
        if (target0 == null) {
            return null;
        }
        try {
            return target0.get(target);
        } catch (final IllegalAccessException e) {
            return null;
        }
    }

    public boolean setValue(final Object target, final Object value) {
        final Field target0 = this.getTargetField();
        if (target0 == null) {
            return false;
        }
        try {
            target0.set(target, value);
            return true;
        } catch (final IllegalAccessException e) {
            return false;
        }
    }
}
