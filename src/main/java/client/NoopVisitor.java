/*
 * A packet with an empty body: reading and writing touch no bytes, and processing hands the packet
 * itself to a ServerPlayListener.
 */
package client;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;
import game.ServerPlayListener;

public final class NoopVisitor implements Packet {
    @Override
    public strictfp void readPacketData(final PacketBuffer buffer) throws IOException {
    }
    
    @Override
    public strictfp void writePacketData(final PacketBuffer buffer) throws IOException {
    }
    
    @Override
    public strictfp void processPacket(final PacketHandler handler) {
        // The cast fails for any handler that is not a ServerPlayListener.
        this.processPacket((ServerPlayListener)handler);
    }
    
    /**
     * The listener's handle method receives this packet and does all the work.
     */
    public strictfp void processPacket(final ServerPlayListener handler) {
        handler.handle(this);
    }
}
