/*
 * Holds two public mutable ints, both set by the constructor, as an Indexed value.
 */
package app;

public final class IntPair implements Indexed {
    public IntPair(final int first, final int second) {
        this.first = first;
        this.second = second;
    }

    public int first;
    public static transient boolean tamperFlag;
    public int second;
}
