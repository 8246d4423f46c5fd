package client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

import __.PacketBuffer;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/** The chunk bulk packet carries many chunks: all headers first, then each chunk's sections. */
public class ChunkBulkPacketTest {

    private static byte[] filled(int length, int seed) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (i * 31 + seed);
        }
        return bytes;
    }

    @Test
    public void eachChunksDataIsSizedByItsSectionMaskAndTheNextPacketReadsIntact() throws Exception {
        byte[] twoSections = filled(ChunkData.dataSize(2, false, true), 1);
        byte[] topSection = filled(ChunkData.dataSize(1, false, true), 2);
        ByteBuf bytes = Unpooled.buffer();
        PacketBuffer wire = new PacketBuffer(bytes);
        wire.writeBoolean(false);
        wire.writeVarInt(2);
        wire.writeInt(3);
        wire.writeInt(-4);
        wire.writeShort(0b101);
        wire.writeInt(7);
        wire.writeInt(8);
        wire.writeShort(0x8000);
        wire.writeBytes(twoSections);
        wire.writeBytes(topSection);
        byte[] sent = new byte[wire.readableBytes()];
        bytes.getBytes(0, sent);
        wire.writeByte(42);

        ChunkBulkPacket packet = new ChunkBulkPacket();
        packet.read(wire);
        assertEquals(2, packet.size());
        assertEquals(3, packet.idAt(0));
        assertEquals(-4, packet.countAt(0));
        assertEquals(8, packet.countAt(1));
        assertEquals(0x8000, packet.flagsAt(1));
        assertArrayEquals(twoSections, packet.bytesAt(0));
        assertArrayEquals(topSection, packet.bytesAt(1));
        assertEquals(42, wire.readByte());

        PacketBuffer again = new PacketBuffer(Unpooled.buffer());
        packet.write(again);
        byte[] written = new byte[again.readableBytes()];
        again.readBytes(written);
        assertArrayEquals(sent, written);
    }

    @Test
    public void aNegativeChunkCountIsRefused() {
        PacketBuffer wire = new PacketBuffer(Unpooled.buffer());
        wire.writeBoolean(true);
        wire.writeVarInt(-1);
        try {
            new ChunkBulkPacket().read(wire);
            fail();
        } catch (IOException expected) {
        }
    }
}
