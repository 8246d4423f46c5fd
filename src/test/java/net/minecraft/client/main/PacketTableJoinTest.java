package net.minecraft.client.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.UUID;

import org.junit.Test;

import com.mojang.authlib.GameProfile;

import __.ClientLoginNetHandler;
import __.ConnectionProtocol;
import __.NetworkConnection;
import __.Packet;
import __.PacketBuffer;
import __.PacketDecoder;
import __.PacketDirection;
import __.ProfilePacket;
import client.GameClient;
import client.ValueMessage;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

/** The connection states' packet tables carry the tree's packets; the login success hands on to play. */
public class PacketTableJoinTest {

    /** A packet as the encoder frames it: its id in the state's table for the direction, then its fields. */
    private static ByteBuf frame(ConnectionProtocol state, PacketDirection direction, Packet packet) throws Exception {
        PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        buf.writeVarInt(state.getPacketId(direction, packet));
        packet.write(buf);
        return buf.getBuffer();
    }

    @Test
    public void aClientPlayPacketIsReadBackByTheServersDecoderOnlyThroughThePlayTable() throws Exception {
        EmbeddedChannel server = new EmbeddedChannel(new PacketDecoder(PacketDirection.SERVERBOUND));
        server.attr(NetworkConnection.PROTOCOL_ATTRIBUTE).set(ConnectionProtocol.PLAY);
        server.writeInbound(frame(ConnectionProtocol.PLAY, PacketDirection.SERVERBOUND, new ValueMessage(300)));
        assertEquals(300, ((ValueMessage) server.readInbound()).getValue());
        Packet other = ConnectionProtocol.PLAY.getPacket(PacketDirection.CLIENTBOUND,
                ConnectionProtocol.PLAY.getPacketId(PacketDirection.SERVERBOUND, new ValueMessage()));
        assertFalse(other instanceof ValueMessage);
    }

    @Test
    public void theLoginSuccessPutsTheConnectionInThePlayState() throws Exception {
        NetworkConnection connection = new NetworkConnection(PacketDirection.CLIENTBOUND);
        EmbeddedChannel channel = new EmbeddedChannel(new PacketDecoder(PacketDirection.CLIENTBOUND), connection);
        connection.setConnectionState(ConnectionProtocol.LOGIN);
        GameClient client = new GameClient();
        connection.setNetHandler(new ClientLoginNetHandler(connection, client));
        channel.writeInbound(frame(ConnectionProtocol.LOGIN, PacketDirection.CLIENTBOUND,
                new ProfilePacket(new GameProfile(UUID.randomUUID(), "Player"))));
        assertEquals(ConnectionProtocol.PLAY, channel.attr(NetworkConnection.PROTOCOL_ATTRIBUTE).get());
        assertNotNull(client.getNetHandler());
        assertSame(client.getNetHandler(), connection.getNetHandler());
    }
}
