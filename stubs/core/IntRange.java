// Stand-in for the base of an int range from a minimum to a maximum (core/UniformInt draws from it;
// worldgen.IntRange, a block property, is another concept). Plain: it holds the bounds.
package core;

public class IntRange {
    private final int min;
    private final int max;

    public IntRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
