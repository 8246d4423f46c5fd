package __;

import java.io.IOException;

public final class Marker implements Wire {

	private Box box;

	private int index;
	
	private Tag tag;
	
	public Marker() {}
	
	public Marker(Box box, int index, Tag tag) {
		this.box = box;
		this.index = index;
		this.tag = tag;
	}

	public Box getBox() {
		return box;
	}

	public int getIndex() {
		return index;
	}
	
	public Tag getTag() {
		return tag;
	}
	
	@Override
	public void read(Stream in) throws IOException {
		box = in.readBox();
		// Written as one byte and read unsigned, so only 0 to 255 round-trip; 300 reads back as
		// 44.
		index = in.readUnsignedByte();
		tag = in.readTag();
	}
	
	@Override
	public void write(Stream out) throws IOException {
		out.writeBox(box);
		out.writeByte((byte) index);
		out.writeTag(tag);
	}

	@Override
	public void accept(Element element) {
		// Throws ClassCastException unless element is also a Visitor.
		accept((Visitor) element);
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}
	
}
