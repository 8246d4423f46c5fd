// Stand-in for the host's packet decoder of the channel pipeline (the counterpart of __/PacketEncoder):
// reads the VarInt packet id of each frame, asks the connection state in the channel attribute for a new
// packet of that id in its direction and lets the packet read the rest of the frame.
// An id the connection state's table (see __.ConnectionProtocol) does not hold is refused with an IOException.
package __;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.io.IOException;
import java.util.List;

public class PacketDecoder extends ByteToMessageDecoder {

    private final PacketDirection direction;

    /** direction: the direction of the packets this decoder reads. */
    public PacketDecoder(PacketDirection direction) {
        this.direction = direction;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        if (in.readableBytes() == 0) {
            return;
        }
        PacketBuffer buffer = new PacketBuffer(in);
        int id = buffer.readVarInt();
        ConnectionProtocol protocol = (ConnectionProtocol) ctx.channel().attr(NetworkConnection.PROTOCOL_ATTRIBUTE).get();
        Packet packet = protocol == null ? null : protocol.getPacket(this.direction, id);
        if (packet == null) {
            throw new IOException("no packet with id " + id + " in state " + protocol);
        }
        packet.readPacketData(buffer);
        if (buffer.readableBytes() > 0) {
            throw new IOException(buffer.readableBytes() + " bytes left after packet " + id);
        }
        out.add(packet);
    }
}
