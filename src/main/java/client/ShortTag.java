/*
 * Numeric tag holding one 16-bit signed value; each getter widens or narrows that value, write and
 * read move it as two bytes, and copy makes a new tag with the same value.
 */
package client;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import tag.SizeTracker;
import tag.Tag;
import tag.Tag.Numeric;

public final class ShortTag extends Numeric {
	private short value;

	public ShortTag(final short value) {
		this.value = value;
	}

	@Override
	public short getShort() {
		return value;
	}

	@Override
	public double getDouble() {
		return (double) value;
	}

	@Override
	public int getInt() {
		return (int) value;
	}

	@Override
	public float getFloat() {
		return (float) value;
	}

	public ShortTag() {
	}

	@Override
	protected void write(final DataOutput output) throws IOException {
		output.writeShort(this.value);
	}

	@Override
	protected void read(final DataInput input, final int depth, final SizeTracker accounter) throws IOException {
		// The size is charged to the tracker before any bytes are read.
		accounter.account(80L);
		this.value = input.readShort();
	}

	@Override
	public byte getId() {
		return (byte) 2;
	}

	@Override
	public String toString() {
		// Prints with an s suffix, so 12 becomes 12s.
		return this.value + "s";
	}

	@Override
	public Tag copy() {
		return new ShortTag(this.value);
	}

	@Override
	public byte getByte() {
		// Keeps the low 8 bits: 300 gives 44, and -1 gives 0xFF, which casts back to -1.
		return (byte) (this.value & 0xFF);
	}

	@Override
	public long getLong() {
		return (long) this.value;
	}

	@Override
	public boolean equals(final Object object) {
		if (super.equals(object)) {
			// The cast is reached only after super.equals has returned true.
			final ShortTag shorttag = (ShortTag) object;
			return this.value == shorttag.value;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// The value is sign-extended before the XOR, so -1 flips every bit of the superclass hash.
		return super.hashCode() ^ this.value;
	}
}
