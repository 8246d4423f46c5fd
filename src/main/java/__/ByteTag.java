/*
 * Packet carrying one number as a single byte; read returns it unsigned, so only 0 to 255 come
 * back unchanged.
 */
package __;

import java.io.IOException;

final public class ByteTag implements Packet {

	private int value;

	public strictfp void accept(ClientPlayHandler visitor) {
		visitor.visit(this);
	}

	public ByteTag() {
	}

	public ByteTag(int inValue) {
		this.value = inValue;
	}

	@Override
	public strictfp void accept(PacketHandler visitor) {
		// Throws ClassCastException for any other handler type.
		accept((ClientPlayHandler) visitor);
	}

	@Override
	public strictfp void write(PacketBuffer stream) throws IOException {
		stream.writeByte(value);
	}

	@Override
	public strictfp void read(PacketBuffer stream) throws IOException {
		this.value = stream.readUnsignedByte();
	}

}
