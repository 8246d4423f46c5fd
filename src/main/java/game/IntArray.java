/*
 * A packet carrying an int array, encoded as a count followed by that many ints. read replaces the
 * array from a buffer, write emits it, and accept sends the packet to a ClientPlayHandler.
 */
package game;

import java.io.IOException;
import __.PacketBuffer;
import __.PacketHandler;
import __.Packet;
import __.ClientPlayHandler;

/**
 * An array of integers.
 */
public final class IntArray implements Packet {

	public static transient boolean sentinel;
	private transient int[] values;

	public IntArray() {
	}

	public IntArray(final int[] values) {
		this.values = values;
	}

	@Override
	public strictfp void read(final PacketBuffer in) throws IOException {
		// A negative count makes this allocation throw NegativeArraySizeException before any
		// element is read.
		values = new int[in.readInt()];
		for (int i = 0; i < values.length; ++i) {
			values[i] = in.readInt();
		}
	}

	@Override
	public strictfp void write(final PacketBuffer out) throws IOException {
		out.writeInt(values.length);
		for (final int value : values) {
			out.writeInt(value);
		}
	}

	public strictfp int[] getValues() {
		return values;
	}

	public strictfp void accept(final ClientPlayHandler visitor) {
		visitor.visit(this);
	}

	@Override
	public strictfp void accept(final PacketHandler element) {
		// The cast throws ClassCastException when the handler is not a ClientPlayHandler.
		accept((ClientPlayHandler) element);
	}
}
