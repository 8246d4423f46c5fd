package app;

import java.io.IOException;
import __.Packet;
import __.PacketBuffer;
import __.ClientStatusPacket.Status;
import game.ServerPlayListener;
import __.PacketHandler;

/**
 * A packet carrying one Status value. readFrom and writeTo serialize only that field, and the
 * handler visits through accept. The no-argument constructor leaves snapshot null until readFrom
 * fills it.
 */
public final class Wrapper
    implements Packet
{

    @Override
    public strictfp void accept(PacketHandler visitor)
    {
        // The cast throws ClassCastException if the handler is not a ServerPlayListener.
        accept((ServerPlayListener)visitor);
    }

    public strictfp void accept(ServerPlayListener detailedvisitor)
    {
        detailedvisitor.handle(this);
    }

    public Wrapper(Status snapshot1)
    {
        super();
        snapshot = snapshot1;
    }

    public Wrapper()
    {
        super();
    }

    @Override
    public strictfp void readFrom(PacketBuffer serializer)
        throws IOException
    {
        snapshot = (Status)serializer.read(Status.class);
    }

    @Override
    public strictfp void writeTo(PacketBuffer serializer)
        throws IOException
    {
        serializer.write(snapshot);
    }

    public strictfp Status getSnapshot()
    {
        return snapshot;
    }

    private transient Status snapshot;
}
