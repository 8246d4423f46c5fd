/*
 * Carries one integer value as a single byte: write sends it, read on the receiving side replaces
 * it, and handle passes the packet through accept to the PacketHandler.
 */
package game;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;

public final class BytePacket implements Packet {

	private int value;

	public BytePacket(int value) {
		this.value = value;
	}

	/**
	 * Leaves value at zero until read fills it from the buffer.
	 */
	public BytePacket() {
	}

	@Override
	public void write(PacketBuffer out) throws IOException {
		out.writeByte(value);
	}

	@Override
	public void read(PacketBuffer in) throws IOException {
		value = in.readByte();
	}

	@Override
	public void handle(PacketHandler list){
		accept((PacketHandler)list);
	}
	public void accept(PacketHandler handler) {
		handler.handle(this);
	}

	public int getValue() {
		return value;
	}

}
