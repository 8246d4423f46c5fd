/*
 * Carries three integers, height, width and depth, as a packet. The three-argument constructor
 * fills them from a depth value and the ids of two entities. read and write move them in one fixed
 * order. process hands the packet to a handler through accept, which calls the handler's visit
 * with this packet.
 */
package core;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import __.Entity;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;

public final class DimensionsPacket implements Packet
{

	private transient int height;

	private transient int width;

	private transient int depth;

	private static transient long seed = Bootstrap2.combine(0x197c5bc07b3037b7L ^ 0xc74c050c2d8a5d04L,
			0xbc5286f2085bd058L ^ 0x9377e4561fbff78cL,
			MethodHandles.lookup().lookupClass() ).update(
			0x574e8fa47f6836c5L ^ 0x574efb6ff3b06d08L );

	public static transient boolean failFast;

	private static final FlowException wrapException(FlowException e)
	{
		return e;
	}

	/**
	 * Leaves every field at zero so that read can fill the packet when it is decoded.
	 */
	public DimensionsPacket()
	{
	}

	public DimensionsPacket(int depth, Entity dimensions, Entity features)
	{
		long seed_20 = DimensionsPacket.seed ^ ( 0xade5404748151598L ^ 0xade563b1c39a4516L );
		String[] names = FlowState.current();
		try
		{
			this.depth = depth;
			// Height takes the id of the dimensions entity, and width takes the id of the features
			// entity.
			this.height = dimensions.getId();
			if ( names == null && features != null && failFast )
			{
				throw null;
			}
			// Width is -1 when no features are given.
			this.width = ( names != null || features != null ) ? features.getId() : -1;
			if ( ( names != null || features != null ) && failFast )
			{
				throw null;
			}
		}
		catch (FlowException e)
		{
			throw wrapException( e );
		}
	}


	public void accept(PacketHandler visitor)
	{
		visitor.visit( this );
	}

	@Override
	public void process(PacketHandler handler)
	{
		// Forwards to accept, so that handler dispatch happens in one place.
		accept( (PacketHandler) handler );
	}

	@Override
	public void read(PacketBuffer input)
			throws IOException
	{
		// Must read in the same order that write uses: two ints, then the depth byte.
		height = input.readInt();
		width = input.readInt();
		depth = input.readUnsignedByte();
	}

	@Override
	public void write(PacketBuffer output)
			throws IOException
	{
		// The field order here is height, width, depth, and it has to stay in step with read.
		output.writeInt( height );
		output.writeInt( width );
		output.writeByte( depth );
	}

	public int getHeight()
	{
		return height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getDepth()
	{
		return depth;
	}

}
