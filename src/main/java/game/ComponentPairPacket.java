/*
 * Carries two text components as one packet. writePacketData and readPacketData handle `first` and
 * then `second` in the same order, so each side must keep that order to stay in step.
 * processPacket hands the packet to the handler's handleComponentPair through accept.
 */
package game;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;

public final class ComponentPairPacket implements Packet
{
	private transient TextComponent first;
	private transient TextComponent second;
	public static transient boolean toggleFlag;
	
	
	public strictfp void accept(final PacketHandler visitor)
	{
		visitor.handleComponentPair(this);
	}
	
	public ComponentPairPacket()
	{
	}
	
	/**
	 * Sets only `first`, so `second` stays null until readPacketData fills both fields.
	 */
	public ComponentPairPacket(final TextComponent first)
	{
		this.first = first;
	}
	
	@Override public strictfp void writePacketData(final PacketBuffer stream) throws IOException
	{
		stream.writeComponent(first);
		// `second` is written after `first`, matching the read order in readPacketData.
		stream.writeComponent(second);
	}
	
	public strictfp TextComponent getFirst()
	{
		return first;
	}
	
	@Override public strictfp void processPacket(final PacketHandler visitor)
	{
		// Sends the packet on to accept, which passes it to handleComponentPair.
		accept((PacketHandler)visitor);
	}
	
	public strictfp TextComponent getSecond()
	{
		return second;
	}
	
	@Override public strictfp void readPacketData(final PacketBuffer stream) throws IOException
	{
		first = stream.readComponent();
		second = stream.readComponent();
	}
	
}
