/*
 * Holds three integer coordinates with an optional text suffix, packing them into one int or
 * printing them as a dotted label.
 */
package __;

public final class Coord {
    private int x;
    private int y;
    private int z;
    private String suffix;
    
    /**
     * z defaults to 0 and the suffix to null.
     */
    public Coord(final int x, final int y) {
        this(x, y, 0);
    }
    
    public Coord(final int x, final int y, final int z) {
        this(x, y, z, null);
    }
    
    public Coord(final int x, final int y, final int z, final String suffix) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.suffix = suffix;
    }
    
    public strictfp int x() {
        return this.x;
    }
    
    public strictfp int y() {
        return this.y;
    }
    
    public strictfp int z() {
        return this.z;
    }
    
    public strictfp int index() {
        // If y exceeds 9 the result is x*100+y; otherwise z is capped at 9 in the units digit, so
        // (2,3,12) gives 239 and (2,15,0) gives 215.
        return (this.y > 9) ? (this.x * 100 + this.y) : ((this.z > 9) ? (this.x * 100 + this.y * 10 + 9) : (this.x * 100 + this.y * 10 + this.z));
    }
    
    @Override
    public strictfp String toString() {
        // (1,2,3) prints "1.2.3"; a suffix is appended with no separator.
        return (this.suffix == null) ? (this.x + "." + this.y + "." + this.z) : (this.x + "." + this.y + "." + this.z + this.suffix);
    }
}
