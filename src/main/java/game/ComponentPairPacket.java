package game;

import java.io.IOException;

public final class ComponentPairPacket implements Packet
{
	private transient Component first;
	private transient Component second;
	public static transient boolean toggleFlag;
	
	
	public strictfp void accept(final ClientPacketHandler visitor)
	{
		visitor.handleComponentPair(this);
	}
	
	public ComponentPairPacket()
	{
	}
	
	public ComponentPairPacket(final Component first)
	{
		this.first = first;
	}
	
	@Override public strictfp void writePacketData(final PacketBuffer stream) throws IOException
	{
		stream.writeComponent(first);
		stream.writeComponent(second);
	}
	
	public strictfp Component getFirst()
	{
		return first;
	}
	
	@Override public strictfp void processPacket(final PacketHandler visitor)
	{
		accept((ClientPacketHandler)visitor);
	}
	
	public strictfp Component getSecond()
	{
		return second;
	}
	
	@Override public strictfp void readPacketData(final PacketBuffer stream) throws IOException
	{
		first = stream.readComponent();
		second = stream.readComponent();
	}
	
}
