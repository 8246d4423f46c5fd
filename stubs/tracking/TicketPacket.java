// Stand-in for the host's chunk data packet: a chunk's sections (the mask) sent to a player, or with the
// unload flag the chunk's removal from the client (tracking/TrackedCell sends it). Plain: it holds what it is
// given and writes nothing (the stand-in chunk has no section data to write).
package tracking;

import java.io.IOException;

import __.Packet;
import __.PacketBuffer;
import game.Chunk;

public class TicketPacket implements Packet {
    private Chunk chunk;
    private boolean unload;
    private int mask;

    /** An empty packet, as the packet decoder makes one before reading it. */
    public TicketPacket() {
    }

    public TicketPacket(Chunk chunk, boolean unload, int mask) {
        this.chunk = chunk;
        this.unload = unload;
        this.mask = mask;
    }

    @Override
    public void read(PacketBuffer buf) throws IOException {
    }

    @Override
    public void write(PacketBuffer buf) throws IOException {
    }
}
