/*
 * A numeric tag that stores one double, writes and reads it as eight bytes through DataOutput and
 * DataInput, and converts it to the other primitive types. Equality and hashing build on the
 * superclass result. Reads report a size to the supplied SizeTracker before consuming the value.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import tag.SizeTracker;
import tag.Tag.Numeric;
import tag.Tag;
import __.MathUtil;

public final class DoubleValue extends Numeric {

    public static transient boolean poisoned;
    private static transient long seed = Bootstrap2.combine(0x911225b5bc4ea63cL ^ 0x58ff87b0e3848d45L,
            0x385ea6f3f3a5dda0L ^ 0x746b8afa190dea2L, MethodHandles.lookup().lookupClass())
            .update(0x3123ff5ec51bc193L ^ 0x312334f97e5d4a1eL);

    DoubleValue() {}

    public DoubleValue(double value) {
        m_value = value;
    }

    @Override
    public strictfp boolean equals(Object o) {
        // When FlowState.current() returns non-null, only the superclass comparison decides.
        // Otherwise the stored doubles must also match, and a set poisoned flag makes the method
        // throw a NullPointerException.
        String[] markers = FlowState.current();
        boolean same = super.equals(o);
        if ( markers != null ) {
            return same;
        }
        if ( !same ) {
            return false;
        }
        if ( poisoned ) {
            throw null;
        }
        // The cast is reached only after super.equals returned true.
        DoubleValue v = (DoubleValue)o;
        if ( m_value != v.m_value ) {
            return false;
        }
        if ( poisoned ) {
            throw null;
        }
        return true;
    }

    @Override
    public strictfp int hashCode() {
        // Folds the 64 bit pattern into 32 bits by XORing its halves, so 1.0 with bits
        // 0x3FF0000000000000 contributes 0x3FF00000 before mixing with the superclass hash.
        long j = Double.doubleToLongBits(m_value);
        return super.hashCode() ^ (int)(j ^ (j>>>32));
    }

    @Override
    protected strictfp void write(DataOutput out) throws IOException {
        out.writeDouble(m_value);
    }

    @Override
    protected strictfp void read(DataInput in, int idx, SizeTracker stringTable)
    throws IOException {
        // Reports 128 to the tracker before reading, so size accounting happens even if the read
        // then fails.
        stringTable.track(128L);
        m_value = in.readDouble();
    }

    @Override
    public strictfp Tag copy() {
        return new DoubleValue(m_value);
    }

    /**
     * The tag type identifier for this class is 6.
     */
    @Override
    public strictfp byte typeId() { return 6; }

    @Override
    public strictfp double doubleValue() {
        return m_value;
    }

    @Override
    public strictfp float floatValue() {
        return (float)m_value;
    }

    @Override
    public strictfp int intValue() {
        return MathUtil.floorToInt(m_value);
    }

    @Override
    public strictfp long longValue() {
        // Floors before narrowing, so -1.5 becomes -2 rather than the -1 a plain cast would give.
        return (long)Math.floor(m_value);
    }

    @Override
    public strictfp byte byteValue() {
        // Keeps the low eight bits of the floored value, so 300 gives 44 and 255 gives -1.
        return (byte)(MathUtil.floorToInt(m_value) & 0xff);
    }

    @Override
    public strictfp short shortValue() {
        return (short)(MathUtil.floorToInt(m_value) & 0xffff);
    }

    /**
     * Uses Java's double to string conversion, so 1.0 prints as "1.0".
     */
    @Override
    public strictfp String toString() { return m_value + ""; }

    /** Store the double value */
    private transient double m_value;

} // end of class DoubleValue
