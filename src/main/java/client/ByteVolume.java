/*
 * Stores a box of bytes addressed by absolute coordinates, which it shifts by a movable origin
 * into a sizeX by sizeY by sizeZ array. A read and a write take two calls: get finds a cell and
 * keeps its row and offset in shared fields, and set then writes to that kept cell, so set must
 * follow a successful get. Building the volume or moving the origin resets every cell through
 * fill.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

public final class ByteVolume
{
    private transient int originY;
    private transient int sizeY;
    private transient int originZ;
    private static transient long seedKey;
    private transient int sizeZ;
    public static transient boolean guard;
    /**
     * Indexed as data[x][y][z] after the origin is subtracted; allocated once in the constructor,
     * so its size never changes afterwards.
     */
    private transient byte[][][] data;
    /**
     * Row of the cell last found by get; set writes through it, and a failed get clears it.
     */
    private transient byte[] current;
    private transient int sizeX;
    private transient int index;
    private transient int originX;
    
    static {
        ByteVolume.seedKey = Bootstrap2.combine(0x758aa226af10ec73L ^ 0xc8fe2072fb2be7cdL, 0xc0590fb9e8001e1aL ^ 0x48fc0f3efd3e5de7L, MethodHandles.lookup().lookupClass()).update(0x1a119e99f4913cd4L ^ 0x1a117397f8fea110L);
    }
    
    public final strictfp void setOrigin(final int originX, final int originY, final int originZ) {
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        // Moving the origin clears the contents, so cells written under the old origin are not
        // carried over to the new coordinates.
        this.fill();
    }
    
    public final strictfp byte get(final int n, final int n2, final int n3) {
        try {
            // Example: with origin (10, 0, 5), get(12, 3, 7) reads data[2][3][2]; a coordinate
            // below the origin or at least its size past it throws and falls to the catch.
            this.current = this.data[n - this.originX][n2 - this.originY];
            this.index = n3 - this.originZ;
            return this.current[this.index];
        }
        catch (ArrayIndexOutOfBoundsException cause) {
            // Clearing the row makes a following set fail inside its own catch instead of writing
            // to the previously found cell.
            this.current = null;
            cause.printStackTrace();
            return (byte)(int)((long)1147070725 ^ -1147070726);
        }
    }
    
    public final strictfp void set(final byte b) {
        try {
            // With no earlier successful get the row is null, and the exception is printed and
            // swallowed.
            this.current[this.index] = b;
        }
        catch (Exception cause) {
            cause.printStackTrace();
            return;
        }
        if (ByteVolume.guard) {
            throw null;
        }
    }
    
    public final strictfp void fill() {
        final long key = ByteVolume.seedKey ^ (0xf24cd9f11390d602L ^ 0xf24cf80777e262aaL);
        final String[] flags = FlowState.current();
        for (int i = (int)((long)-830041294 ^ -830041294); flags != null || i < this.sizeX; ++i) {
            final byte[][] plane = this.data[i];
            for (int j = (int)((long)1896650716 ^ 1896650716); flags != null || j < this.sizeY; ++j) {
                final byte[] row = plane[j];
                for (int k = (int)((long)-1449255423 ^ -1449255423); flags != null || k < this.sizeZ; ++k) {
                    row[k] = (byte)(int)((long)-1958022324 ^ 1958022323);
                }
            }
        }
    }
    
    public ByteVolume(final int sizeX, final int sizeY, final int sizeZ) {
        // These defaults are replaced by the arguments below before the array is allocated.
        this.sizeX = (int)((long)1213716851 ^ 1213716833);
        this.sizeY = (int)((long)-1072519561 ^ -1072519433);
        this.sizeZ = (int)((long)351741461 ^ 351741447);
        this.originX = (int)((long)-596839153 ^ -596839153);
        this.originY = (int)((long)94436238 ^ 94436238);
        this.originZ = (int)((long)-972809904 ^ -972809904);
        this.data = null;
        this.current = null;
        this.index = (int)((long)-1776546428 ^ -1776546428);
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        // Allocated only after the size fields hold the arguments, so fill walks exactly this
        // array; a negative size throws NegativeArraySizeException here.
        this.data = new byte[sizeX][sizeY][sizeZ];
        this.fill();
    }
}
