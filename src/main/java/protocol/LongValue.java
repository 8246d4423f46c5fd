package protocol;

import java.io.IOException;

public final class LongValue implements Value
{

	private transient long value;

	@Override
    public strictfp void accept(final Visitor visitor) {
        accept((ValueVisitor) visitor);
    }

	@Override
	public strictfp void read(final DataBuffer in) throws IOException {
		value = in.readLong();
	}
	public LongValue(final long value) {
		this.value = value;
	}
	public strictfp void accept(final ValueVisitor visitor) {
		visitor.accept(this);
	}
	public strictfp long getValue() {
		return value;
	}
	public LongValue() {
	}

	@Override
	public strictfp void write(final DataBuffer out) throws IOException {
		out.writeLong(value);
	}

	public static transient boolean disabled;

}
