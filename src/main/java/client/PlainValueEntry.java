/*
 * A final ValueEntry that adds only two constructors, each forwarding to the superclass.
 */
package client;

public final class PlainValueEntry
extends ValueEntry {
    public static transient boolean disabled;

    public PlainValueEntry(ValueSource source, int n) {
        super(source, n);
    }

    public PlainValueEntry(String string, int n) {
        // The XOR of two equal constants is 0, so the boolean passed is false.
        super(string, (int)((long)1355106561 ^ (long)1355106561) != 0, n);
    }
}
