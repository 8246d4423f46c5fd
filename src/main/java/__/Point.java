/*
 * Mutable grid coordinate that carries an extra offset field.
 */
package __;

public final class Point {
    public transient int x;
    public transient int y;
    public transient int offset;
    public static transient boolean fallbackEnabled;

    public Point(final int x, final int y) {
        // The fields are zeroed before x and y are assigned, so offset is always 0 right after
        // construction.
        this.x = 0;
        this.y = 0;
        this.offset = 0;
        this.x = x;
        this.y = y;
    }
}
