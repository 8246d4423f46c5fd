package protocol;

import java.io.IOException;
import __.PacketBuffer;
import __.PacketHandler;
import __.Packet;
import __.ClientPlayHandler;

public final class LongValue implements Packet
{

	private transient long value;

	@Override
    public strictfp void accept(final PacketHandler visitor) {
        accept((ClientPlayHandler) visitor);
    }

	@Override
	public strictfp void read(final PacketBuffer in) throws IOException {
		value = in.readLong();
	}
	public LongValue(final long value) {
		this.value = value;
	}
	public strictfp void accept(final ClientPlayHandler visitor) {
		visitor.accept(this);
	}
	public strictfp long getValue() {
		return value;
	}
	public LongValue() {
	}

	@Override
	public strictfp void write(final PacketBuffer out) throws IOException {
		out.writeLong(value);
	}

	public static transient boolean disabled;

}
