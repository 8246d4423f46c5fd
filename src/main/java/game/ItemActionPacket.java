/*
 * Network packet carrying a position, a mode, a short data value and an item stack. read and write
 * use the same field order (x byte, y short, z byte, data short, flags byte, stack), so both ends
 * must keep it in step. process casts the handler to ServerPlayListener and passes this packet to
 * handleItemAction. The full constructor copies the given stack unless FlowState.current() is
 * non-null.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;

public final class ItemActionPacket implements Packet {

	private transient int flags;
	private transient int y;
	private transient short data;
	private static transient long key = Bootstrap2.combine(0xC8DED04FC0EBF963L ^ 0x7B935E04494AE218L, 0x3D199F91D838B7DBL ^ 0x687ABEFC97FDB277L, MethodHandles.lookup().lookupClass()).update(0xCEB20E95F27177BBL ^ 0xCEB24EC36A9FEF61L);
	public static transient boolean writeGuard;
	private transient int z;
	private transient ItemStack entry;
	private transient int x;

	public strictfp int getFlags() {
		return flags;
	}

	public strictfp int getY() {
		return y;
	}

	public strictfp int getX() {
		return x;
	}

	@Override
	public strictfp void read(PacketBuffer input) throws IOException {
		// x and z travel as single bytes, so larger values do not survive a round trip; x 300 is
		// written as its low byte and read back as 44.
		this.x = input.readByte();
		this.y = input.readShort();
		this.z = input.readByte();
		this.data = input.readShort();
		this.flags = input.readByte();
		this.entry = input.readStack();
	}

	/**
	 * Used before read, which fills every field.
	 */
	public ItemActionPacket() {
	}

	public strictfp int getZ() {
		return z;
	}

	private static final strictfp FlowException rethrowUnchecked(FlowException cause) {
		return cause;
	}

	public strictfp ItemStack getEntry() {
		return entry;
	}

	@Override
	public strictfp void write(PacketBuffer output) throws IOException {
		output.writeByte(x);
		output.writeShort(y);
		output.writeByte(z);
		output.writeShort(data);
		output.writeByte(flags);
		output.writeStack(entry);
	}

	@Override
	public strictfp void process(PacketHandler h) {
		// A handler of any other type fails this cast with ClassCastException.
		accept((ServerPlayListener) h);
	}

	public strictfp short getData() {
		return data;
	}

	public strictfp void accept(ServerPlayListener h) {
		h.handleItemAction(this);
	}

	/**
	 * mode is stored as flags and sent as a single byte.
	 */
	public ItemActionPacket(int x, int y, int z, int mode, ItemStack item, short data) {
		long mangledFlag = key ^ (0xB3E9B0FE82CE7114L ^ 0xB3E9F3ADBCE2A273L);
		String[] strings = FlowState.current();
		String[] carrier = strings;
		this.x = x;
		this.y = y;
		this.z = z;
		if (writeGuard && (carrier != null || item != null))
			throw null;
		// The stack is normally copied so later changes to the caller's stack do not alter the
		// packet; null stays null, and a non-null FlowState stores the stack itself.
		this.entry = carrier != null ? item : (carrier != null ? null : (item == null ? null : item.copy()));
		this.data = data;
		this.flags = mode;
	}
}
