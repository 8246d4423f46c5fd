/*
 * Holds a start and end value with a reversed flag, stored as given without ordering or checking.
 * Because the class is final, its protected constructor limits creation to this package.
 */
package client;

public final class Segment {

    private double end;
    private double start;
    private boolean reversed;

    protected Segment(double start, double end, boolean reversed) {
        super();
        this.start = start;
        this.end = end;
        this.reversed = reversed;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    public boolean isReversed() {
        return reversed;
    }
}
