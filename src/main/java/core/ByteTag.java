/*
 * Wraps a single signed byte as a numeric tag with type id 1, stored as exactly one byte through
 * DataInput and DataOutput. Every numeric accessor widens the stored byte, so negative values keep
 * their sign: a stored -1 reads back as -1L, -1.0 and -1.0f. Equality runs the parent's check
 * first and then compares the bytes, unless FlowState reports a current table, in which case the
 * parent's answer alone decides.
 */
package core;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import tag.SizeTracker;
import tag.Tag;

public final class ByteTag extends Tag.Numeric {

    private static transient long seed;

    @Override
    public strictfp long longValue() {
        return this.value;
    }

    @Override
    public strictfp double doubleValue() {
        return this.value;
    }

    @Override
    public strictfp int hashCode() {
        // The byte is sign-extended before the XOR, so a value of -1 flips every bit of the parent
        // hash while a value of 1 flips only the lowest bit.
        return super.hashCode() ^ this.value;
    }

    @Override
    public strictfp int intValue() {
        return this.value;
    }

    /**
     * Returns its argument unchanged, so callers can write throw passThrough(e) and the caught
     * exception propagates as-is.
     */
    private static final strictfp FlowException passThrough(final FlowException cause) {
        return cause;
    }

    @Override
    protected strictfp void read(final DataInput input, final int depth, final SizeTracker context) throws IOException {
        // The tracker is charged 72 before the byte is consumed, so the charge is recorded even if
        // the read then fails.
        context.addSize(72L);
        this.value = input.readByte();
    }

    @Override
    protected strictfp void write(final DataOutput output) throws IOException {
        output.writeByte(this.value);
    }

    ByteTag() {
    }

    @Override
    public strictfp boolean equals(final Object other) {
        long key = seed ^ (0x99a49228decc83b0L ^ 0x99a4aba2cbadab0bL);
        String[] table = FlowState.current();
        try {
            boolean equal = super.equals(other);
            // With a current table the parent's result is returned as-is and the byte values are
            // never compared.
            if (table != null)
                return equal;
            if (!equal)
                return false;
        }
        catch (FlowException caught) {
            throw passThrough(caught);
        }
        if (disabled)
            throw null;
        // This cast is reached only after the parent check returned true.
        final ByteTag that = (ByteTag) other;
        FlowException fault;
        try {
            int current = this.value;
            if (table != null)
                return current != 0;
            if (current != that.value)
                return false;
        }
        catch (FlowException caught) {
            try {
                throw passThrough(caught);
            }
            catch (FlowException rethrown) {
                fault = rethrown;
                throw passThrough(fault);
            }
        }
        try {
            if (disabled)
                throw null;
            return true;
        }
        catch (FlowException caught) {
            fault = caught;
        }
        throw passThrough(fault);
    }

    @Override
    public strictfp byte byteValue() {
        return this.value;
    }

    @Override
    public strictfp float floatValue() {
        return this.value;
    }

    @Override
    public strictfp byte id() {
        return 1;
    }

    @Override
    public strictfp Tag copy() {
        // The copy is a new instance holding the same byte, so a later read into one leaves the
        // other unchanged.
        return new ByteTag(this.value);
    }

    @Override
    public strictfp short shortValue() {
        return this.value;
    }

    @Override
    public strictfp String toString() {
        // Appends a lowercase b, so a value of -3 prints as "-3b".
        return this.value + "b";
    }

    public static transient boolean disabled;

    public ByteTag(final byte value) {
        this.value = value;
    }

    private transient byte value;

    static {
        seed = Bootstrap2.combine(0x743634a136bbdabaL ^ 0x2f67156224281892L, 0x570d5507615f7d53L ^ 0x139f4e616498eba4L, MethodHandles.lookup().lookupClass()).update(0x6f4123818a318157L ^ 0x6f41fd60f053e49aL);
    }

}
