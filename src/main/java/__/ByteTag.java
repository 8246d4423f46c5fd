package __;

import java.io.IOException;

final public class ByteTag implements Tag {

	private int value;

	public strictfp void accept(TagVisitor visitor) {
		visitor.visit(this);
	}

	public ByteTag() {
	}

	public ByteTag(int inValue) {
		this.value = inValue;
	}

	@Override
	public strictfp void accept(Visitor visitor) {
		accept((TagVisitor) visitor);
	}

	@Override
	public strictfp void write(PacketBuffer stream) throws IOException {
		stream.writeByte(value);
	}

	@Override
	public strictfp void read(PacketBuffer stream) throws IOException {
		// Always yields 0 to 255.
		this.value = stream.readUnsignedByte();
	}

}
