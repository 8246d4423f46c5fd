package __;

import java.io.IOException;
import tag.CompoundTag;
import world.BlockPos;

public final class TagPayload implements Packet {

	private BlockPos box;

	private int index;
	
	private CompoundTag tag;
	
	public TagPayload() {}
	
	public TagPayload(BlockPos box, int index, CompoundTag tag) {
		this.box = box;
		this.index = index;
		this.tag = tag;
	}

	public BlockPos getBox() {
		return box;
	}

	public int getIndex() {
		return index;
	}
	
	public CompoundTag getTag() {
		return tag;
	}
	
	@Override
	public void read(PacketBuffer in) throws IOException {
		box = in.readBox();
		// Written as one byte and read unsigned, so only 0 to 255 round-trip; 300 reads back as
		// 44.
		index = in.readUnsignedByte();
		tag = in.readTag();
	}
	
	@Override
	public void write(PacketBuffer out) throws IOException {
		out.writeBox(box);
		out.writeByte((byte) index);
		out.writeTag(tag);
	}

	@Override
	public void accept(PacketHandler element) {
		// Throws ClassCastException unless element is also a ClientPlayHandler.
		accept((ClientPlayHandler) element);
	}

	public void accept(ClientPlayHandler visitor) {
		visitor.visit(this);
	}
	
}
