package game;

import java.io.IOException;

/**
 * An array of integers.
 */
public final class IntArray implements Node {

	public static transient boolean sentinel;
	private transient int[] values;

	public IntArray() {
	}

	public IntArray(final int[] values) {
		this.values = values;
	}

	@Override
	public strictfp void read(final DataStream in) throws IOException {
		values = new int[in.readInt()];
		for (int i = 0; i < values.length; ++i) {
			values[i] = in.readInt();
		}
	}

	@Override
	public strictfp void write(final DataStream out) throws IOException {
		out.writeInt(values.length);
		for (final int value : values) {
			out.writeInt(value);
		}
	}

	public strictfp int[] getValues() {
		return values;
	}

	public strictfp void accept(final ElementVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public strictfp void accept(final Element element) {
		accept((ElementVisitor) element);
	}
}
