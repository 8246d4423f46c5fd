/*
 * Holds three mutable integer coordinates, all set together at construction.
 */
package client;

public final class IntTriple
{
    public transient int z;
    public static transient boolean paused;
    public transient int x;
    public transient int y;
    
    IntTriple(final int x, final int y, final int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
