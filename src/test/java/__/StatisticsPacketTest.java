package __;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import io.netty.buffer.Unpooled;

/** The statistics packet drops the ids the client does not know and still reads every pair after them. */
public class StatisticsPacketTest {

    @Test
    public void unknownStatisticsAreSkippedWithoutLosingTheirPlaceInTheStream() throws Exception {
        PacketBuffer wire = new PacketBuffer(Unpooled.buffer());
        wire.writeVarInt(2);
        wire.writeString("stat.unknownA");
        wire.writeVarInt(300);
        wire.writeString("stat.unknownB");
        wire.writeVarInt(7);
        wire.writeInt(0x5EED);
        CountMap packet = new CountMap();
        packet.read(wire);
        assertTrue(packet.map().isEmpty());
        assertEquals(0x5EED, wire.readInt());
    }
}
