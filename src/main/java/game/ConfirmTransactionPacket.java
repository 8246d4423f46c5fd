/*
 * Serializes a one-byte kind, a short and a boolean in a fixed order, and passes itself to the
 * handler's transaction callback. The no-argument constructor leaves the fields empty for
 * readPacketData to fill.
 */
package game;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;

public final class ConfirmTransactionPacket implements Packet {

	public ConfirmTransactionPacket() {
	}

	private int kind;
	private short size;
	private boolean flag;

	public ConfirmTransactionPacket(int kind, short size, boolean flag) {
		this.kind = kind;
		this.size = size;
		this.flag = flag;
	}

	public int getKind() {
		return kind;
	}

	public short getSize() {
		return size;
	}

	public boolean isFlag() {
		return flag;
	}

	@Override
	public void readPacketData(PacketBuffer buf) throws IOException {
		// The read order must mirror writePacketData, or later fields are decoded from the wrong
		// bytes.
		kind = buf.readUnsignedByte();
		size = buf.readShort();
		flag = buf.readBoolean();
	}

	@Override
	public void writePacketData(PacketBuffer buf) throws IOException {
		buf.writeByte(kind);
		buf.writeShort(size);
		buf.writeBoolean(flag);
	}

	@Override
	public void processPacket(PacketHandler handler) {
		visit((PacketHandler) handler);
	}

	public void visit(PacketHandler handler) {
		handler.handleTransaction(this);
	}
}
