package __;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

import org.junit.Test;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.CorruptedFrameException;

/** The frame decoder and the compression encoder of the connection pipeline. */
public class NetworkCodecTest {

    private static byte[] bytes(int count, int seed) {
        byte[] data = new byte[count];
        for (int i = 0; i < count; i++) {
            data[i] = (byte) (i * seed % 7);
        }
        return data;
    }

    private static byte[] read(ByteBuf buf) {
        byte[] data = new byte[buf.readableBytes()];
        buf.readBytes(data);
        return data;
    }

    @Test
    public void framesAreCutAtTheirVarIntLengthAndWaitForTheirLastByte() throws Exception {
        FrameDecoder decoder = new FrameDecoder();
        byte[] body = bytes(200, 3);
        ByteBuf in = Unpooled.buffer();
        // 200 = varint 0xC8 0x01, then only half the body arrives
        in.writeByte(0xC8).writeByte(0x01).writeBytes(body, 0, 100);
        List<Object> out = new ArrayList<>();
        decoder.decode(null, in, out);
        assertTrue(out.isEmpty());
        assertEquals(0, in.readerIndex());
        in.writeBytes(body, 100, 100).writeByte(2).writeByte(7).writeByte(8);
        decoder.decode(null, in, out);
        decoder.decode(null, in, out);
        assertEquals(2, out.size());
        assertArrayEquals(body, read((ByteBuf) out.get(0)));
        assertArrayEquals(new byte[] {7, 8}, read((ByteBuf) out.get(1)));
    }

    @Test(expected = CorruptedFrameException.class)
    public void aLengthLongerThanThreeBytesIsACorruptFrame() throws Exception {
        ByteBuf in = Unpooled.buffer().writeByte(0x80).writeByte(0x80).writeByte(0x80).writeByte(0x01);
        new FrameDecoder().decode(null, in, new ArrayList<>());
    }

    @Test
    public void packetsBelowTheThresholdGoOutRawAndLargerOnesDeflated() throws Exception {
        CompressionEncoder encoder = new CompressionEncoder(64);
        ByteBuf out = Unpooled.buffer();
        encoder.encode(null, Unpooled.wrappedBuffer(bytes(10, 5)), out);
        assertEquals(0, out.readByte());
        assertArrayEquals(bytes(10, 5), read(out));
        // two large packets in a row: the deflater must start afresh for the second
        for (int seed = 1; seed <= 2; seed++) {
            byte[] body = bytes(300, seed);
            out = Unpooled.buffer();
            encoder.encode(null, Unpooled.wrappedBuffer(body), out);
            assertEquals(300, new PacketBuffer(out).readVarInt());
            Inflater inflater = new Inflater();
            inflater.setInput(read(out));
            byte[] inflated = new byte[300];
            assertEquals(300, inflater.inflate(inflated));
            assertTrue(inflater.finished());
            assertArrayEquals(body, inflated);
        }
    }
}
