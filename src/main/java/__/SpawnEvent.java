package __;

import java.io.IOException;
import world.BlockPos;

public final class SpawnEvent implements Packet {
	
	public transient static boolean guard;

	private transient int id;
	private transient BlockPos pos;
	private transient int level;
	private transient boolean flag;

	public strictfp void accept(final ClientPlayHandler visitor) {
		visitor.visit(this);
	}

	/**
	 * Empty instance for read to fill.
	 */
	public SpawnEvent() {
	}

	public strictfp int getId() {
		return id;
	}

	public strictfp boolean isFlag() {
		return flag;
	}

	@Override
	public strictfp void accept(final PacketHandler node) {
		accept((ClientPlayHandler) node);
	}

	@Override
	public strictfp void write(final PacketBuffer io) throws IOException {
		io.writeInt(id);
		io.writeCell(pos);
		io.writeInt(level);
		io.writeBoolean(flag);
	}
	
	public strictfp int getLevel() {
		return level;
	}

	public SpawnEvent(final int id, final BlockPos pos, final int level, final boolean flag) {
		this.id = id;
		this.pos = pos;
		this.level = level;
		this.flag = flag;
	}
	
	@Override
	public strictfp void read(final PacketBuffer io) throws IOException {
		id = io.readInt();
		pos = io.readCell();
		level = io.readInt();
		flag = io.readBoolean();
	}
	
	public strictfp BlockPos getPos() {
		return pos;
	}
}
