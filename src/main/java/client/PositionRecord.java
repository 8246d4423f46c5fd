/*
 * Carries an entity's id, a flag byte and its position as fixed-point integers. One side builds it
 * from a live entity and the other side rebuilds it from a buffer. The entity constructor scales
 * each coordinate by 32 and floors it. write and read move the five fields in the same fixed
 * order, so the two must stay in step. Handling passes the record back to a client play handler.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import __.Entity;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;
import __.MathUtil;
import __.ClientPlayHandler;
import game.LightningBolt;

public final class PositionRecord implements Packet
{
	private transient int z;
	private transient int y;
	private transient int kind;
	private transient int x;
	public static transient boolean guardFlag;
	private transient int flags;
	private static transient long seed = Bootstrap2.combine((0x3aa9475fa1331153L ^ 0x5cb12309af0f7017L), (0x148b5f8b8971a915L ^ 0xfa569d7f9ab54b42L), MethodHandles.lookup().lookupClass()).update((0x1ecc3eaa7a789106L ^ 0x1ecca382ee374684L));
	
	/**
	 * Coordinates keep 1/32-block precision: posX 10.5 becomes 336, and -0.01 floors to -1.
	 */
	public PositionRecord(final Entity entity) {
		final long key = seed ^ (0xe1f163afc0622357L ^ 0xe1f179eae73127bbL);
		this.kind = entity.getId();
		this.x = MathUtil.floor(entity.posX * 32.0);
		final String[] s = FlowState.current();
		this.y = MathUtil.floor(entity.posY * 32.0);
		int value = MathUtil.floor(entity.posZ * 32.0);
		if (s == null) {
			this.z = value;
			// Only lightning bolts get flags 1; any other entity returns here with flags left at
			// 0.
			if (!(entity instanceof LightningBolt)) {
				return;
			}
			if (guardFlag) { throw null; }
			value = 1;
			if (guardFlag) { throw null; }
		}
		this.flags = value;
	}
	
	public PositionRecord() {}
	
	public strictfp int getX()
	{
		return x;
	}
	
	public strictfp int getY()
	{
		return y;
	}
	
	public strictfp int getZ()
	{
		return z;
	}
	
	public strictfp int getKind()
	{
		return kind;
	}
	
	public strictfp int getFlags()
	{
		return flags;
	}
	
	public strictfp void handle(ClientPlayHandler handler)
	{
		handler.handle(this);
	}
	
	@Override
	public strictfp void handle(final PacketHandler listener) {
		// The cast means only a ClientPlayHandler can process this record; any other listener
		// raises ClassCastException.
		this.handle((ClientPlayHandler)listener);
	}
	
	@Override
	public strictfp void write(final PacketBuffer buffer) throws IOException {
		// The order here must mirror read: varint id, one byte of flags, then x, y and z as ints.
		buffer.writeVarInt(this.kind);
		buffer.writeByte(this.flags);
		buffer.writeInt(this.x);
		buffer.writeInt(this.y);
		buffer.writeInt(this.z);
	}
	
	@Override
	public strictfp void read(final PacketBuffer buffer) throws IOException {
		this.kind = buffer.readVarInt();
		// Flags travel as a single byte, so only values that fit in a byte survive the round trip.
		this.flags = (int)0 ^ buffer.readByte();
		this.x = buffer.readInt();
		this.y = buffer.readInt();
		this.z = buffer.readInt();
	}
}
