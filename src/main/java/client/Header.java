/*
 * Packet carrying an id with the type, extra value, tag and flag of a PotionEffect. The
 * constructor packs these for sending, read and write move them through a PacketBuffer, and
 * process passes the packet to a ClientPlayHandler.
 */
package client;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;
import __.ClientPlayHandler;
import game.PotionEffect;

public final class Header implements Packet {
	private int id;
	private byte type;
	private byte extra;
	private int tag;
	private byte flag;

	public Header() {
	}

	public Header(final int id, final PotionEffect data) {
		this.id = id;
		// Only the low 8 bits survive, so a type of 300 is sent as 44.
		type = (byte) (data.getType() & 0xFF);
		extra = (byte) (data.getExtra() & 0xFF);
		// the tag is capped at 32767
		tag = data.getTag() > 32767 ? 32767 : data.getTag();
		// The flag travels as one byte, 1 or 0, and hasFlag treats any nonzero byte as set.
		flag = (byte) (data.hasFlag() ? 1 : 0);
	}

	public void visit(final ClientPlayHandler type) {
		type.handle(this);
	}

	public byte extra() {
		return extra;
	}

	public int id() {
		return id;
	}

	@Override
	public void process(final PacketHandler visitor) {
		// Only a ClientPlayHandler is accepted; any other listener throws ClassCastException.
		visit((ClientPlayHandler) visitor);
	}

	public boolean hasFlag() {
		return flag != 0;
	}

	public byte type() {
		return type;
	}

	/**
	 * True for a tag of 32767 whether it was capped from 40000 or was 32767 already; read takes
	 * the tag as sent, with no cap.
	 */
	public boolean isTagCapped() {
		return tag == 32767;
	}

	public int tag() {
		return tag;
	}

	@Override
	public void read(final PacketBuffer data) throws IOException {
		// Fields must be read in the order write sends them, int, byte, byte, int, byte, or every
		// field after the first mismatch is misread.
		id = data.readIntValue();
		type = data.readByte();
		extra = data.readByte();
		tag = data.readIntValue();
		flag = data.readByte();
	}

	@Override
	public void write(final PacketBuffer data) throws IOException {
		data.writeIntValue(id);
		data.writeByte(type);
		data.writeByte(extra);
		data.writeIntValue(tag);
		data.writeByte(flag);
	}
}
