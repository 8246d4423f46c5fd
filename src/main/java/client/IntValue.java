/*
 * Mutable int holder; the public field and both accessors share one value.
 */
package client;

public final class IntValue extends BaseValue {
    public static transient boolean tamperGuard;
    public transient int value;

    public strictfp void setValue(final int value) {
        this.value = value;
    }

    public strictfp int getValue() {
        return value;
    }

    public IntValue(final int value) {
        this.value = value;
    }
}
