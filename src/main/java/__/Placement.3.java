package __;

import java.io.IOException;

public final class Placement implements Streamable {
	
	public transient static boolean guard;

	private transient int id;
	private transient Cell pos;
	private transient int level;
	private transient boolean flag;

	public strictfp void accept(final Visitor visitor) {
		visitor.visit(this);
	}

	/**
	 * Empty instance for read to fill.
	 */
	public Placement() {
	}

	public strictfp int getId() {
		return id;
	}

	public strictfp boolean isFlag() {
		return flag;
	}

	@Override
	public strictfp void accept(final Node node) {
		accept((Visitor) node);
	}

	@Override
	public strictfp void write(final Codec io) throws IOException {
		io.writeInt(id);
		io.writeCell(pos);
		io.writeInt(level);
		io.writeBoolean(flag);
	}
	
	public strictfp int getLevel() {
		return level;
	}

	public Placement(final int id, final Cell pos, final int level, final boolean flag) {
		this.id = id;
		this.pos = pos;
		this.level = level;
		this.flag = flag;
	}
	
	@Override
	public strictfp void read(final Codec io) throws IOException {
		id = io.readInt();
		pos = io.readCell();
		level = io.readInt();
		flag = io.readBoolean();
	}
	
	public strictfp Cell getPos() {
		return pos;
	}
}
