package client;

import java.io.IOException;

/**
 * This packet has no payload: read and write are empty, so its body is empty.
 */
public final class NoopVisitor implements Packet {
    @Override
    public strictfp void readPacketData(final PacketBuffer buffer) throws IOException {
    }
    
    @Override
    public strictfp void writePacketData(final PacketBuffer buffer) throws IOException {
    }
    
    @Override
    public strictfp void processPacket(final NetHandler handler) {
        // The cast fails for any handler that is not a PlayHandler.
        this.processPacket((PlayHandler)handler);
    }
    
    public strictfp void processPacket(final PlayHandler handler) {
        handler.handle(this);
    }
}
