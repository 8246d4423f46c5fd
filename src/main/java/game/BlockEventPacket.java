/*
 * Carries a block position, two small integers and a block type. The no-argument constructor plus
 * readPacketData fills it from a buffer, and the other constructor fills it for writePacketData.
 * processPacket passes it to the handler's block-event callback.
 */
package game;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;
import world.BlockPos;

public final class BlockEventPacket implements Packet {

	public BlockEventPacket() {
	}

	private BlockPos head;
	private int x;
	private int y;
	private Block type;

	public BlockEventPacket(BlockPos head, Block type,
			int x, int y) {
		this.head = head;
		this.x = x;
		this.y = y;
		this.type = type;
	}

	public BlockPos getHead() {
		return head;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public Block getType() {
		return type;
	}

	@Override
	public void readPacketData(PacketBuffer buf) throws IOException {
		// Fields are read in the order writePacketData writes them; changing one side alone breaks
		// decoding.
		head = buf.readBlockPos();
		x = buf.readUnsignedByte();
		y = buf.readUnsignedByte();
		// the block id is sent in its low 12 bits
		type = Block.getById(buf.readVarInt() & 0xFFF);
	}

	@Override
	public void writePacketData(PacketBuffer buf) throws IOException {
		buf.writeBlockPos(head);
		buf.writeByte(x);
		buf.writeByte(y);
		// The mask keeps ids within 0 to 4095, so an id of 4097 is sent as 1.
		buf.writeVarInt(Block.getId(type) & 0xFFF);
	}

	@Override
	public void processPacket(PacketHandler handler) {
		visit((PacketHandler) handler);
	}

	public void visit(PacketHandler handler) {
		handler.handleBlockEvent(this);
	}
}
