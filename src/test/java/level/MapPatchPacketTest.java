package level;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import __.PacketBuffer;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/** The map packet sends a map's icons and the rectangle of its colours that changed. */
public class MapPatchPacketTest {

    private static byte[] bytes(TileLayer packet) throws Exception {
        ByteBuf buf = Unpooled.buffer();
        packet.write(new PacketBuffer(buf));
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    @Test
    public void aPatchTakesItsRectangleFromTheMapsRowsOf128AndComesBackAsSent() throws Exception {
        byte[] colors = new byte[128 * 128];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = (byte) (i * 7 + i / 128);
        }
        LayerEntry icon = new LayerEntry((byte) 3, (byte) 10, (byte) -20, (byte) 9);
        byte[] sent = bytes(new TileLayer(2, (byte) 1, Collections.singletonList(icon), colors, 5, 7, 3, 2));
        // columns 5..7 of rows 7 and 8, row by row
        byte[] patch = {colors[5 + 7 * 128], colors[6 + 7 * 128], colors[7 + 7 * 128],
                colors[5 + 8 * 128], colors[6 + 8 * 128], colors[7 + 8 * 128]};
        assertArrayEquals(patch, Arrays.copyOfRange(sent, sent.length - 6, sent.length));

        TileLayer received = new TileLayer();
        received.read(new PacketBuffer(Unpooled.wrappedBuffer(sent)));
        assertEquals(2, received.getVersion());
        assertArrayEquals(sent, bytes(received));
    }

    @Test
    public void anIconsOnlyPacketEndsAfterItsWidthSoTheNextPacketReadsIntact() throws Exception {
        byte[] colors = new byte[128 * 128];
        Arrays.fill(colors, (byte) 4);
        LayerEntry icon = new LayerEntry((byte) 1, (byte) 0, (byte) 0, (byte) 15);
        TileLayer iconsOnly = new TileLayer(8, (byte) 0, Collections.singletonList(icon), colors, 0, 0, 0, 0);
        TileLayer patch = new TileLayer(9, (byte) 0, Collections.emptyList(), colors, 120, 126, 8, 2);
        PacketBuffer wire = new PacketBuffer(Unpooled.buffer());
        iconsOnly.write(wire);
        patch.write(wire);

        TileLayer first = new TileLayer();
        first.read(wire);
        TileLayer second = new TileLayer();
        second.read(wire);
        assertEquals(0, wire.readableBytes());
        assertEquals(9, second.getVersion());
        assertArrayEquals(bytes(iconsOnly), bytes(first));
        assertArrayEquals(bytes(patch), bytes(second));
    }
}
