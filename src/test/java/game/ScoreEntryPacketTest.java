package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import __.PacketBuffer;
import io.netty.buffer.Unpooled;

/** The score packet sends an owner's points for an objective, and a removal sends no points. */
public class ScoreEntryPacketTest {

    @Test
    public void aRemovalCarriesNoPointsSoTheNextPacketInTheStreamReadsIntact() throws Exception {
        Scoreboard board = new Scoreboard();
        Scoreboard.Objective kills = board.addObjective("kills");
        Scoreboard.Score score = new Scoreboard.Score(kills, "Bob");
        score.setScorePoints(300);
        PacketBuffer wire = new PacketBuffer(Unpooled.buffer());
        new Entry("Ann", kills).write(wire);
        new Entry(score).write(wire);

        Entry removal = new Entry();
        removal.read(wire);
        Entry update = new Entry();
        update.read(wire);
        assertSame(EntryKind.REMOVE, removal.getKind());
        assertEquals("Ann", removal.getName());
        assertEquals("kills", removal.getDescription());
        assertSame(EntryKind.UPDATE, update.getKind());
        assertEquals("Bob", update.getName());
        assertEquals(300, update.getIndex());
        assertEquals(0, wire.readableBytes());
    }
}
