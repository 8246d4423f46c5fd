/*
 * Holds a start index, an end index and a Marker, all fixed by the constructor. Its arguments come
 * in the order start, marker, end.
 */
package __;

public final class Range {

    public static boolean abortFlagD;
	private transient Marker marker;

    public Marker getMarker() {
        return this.marker;
    }

    public int getStart() {
        return this.start;
    }

    public Range(int start, Marker marker, int end) {
        super();
        this.marker = marker;
        this.start = start;
        this.end = end;
    }

    public int getEnd() {
        return this.end;
    }
    
    private transient int start;
    private transient int end;
    
}
