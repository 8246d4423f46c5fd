package client;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;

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
    public strictfp void processPacket(final PacketHandler handler) {
        // The cast fails for any handler that is not a PlayHandler.
        this.accept((PacketHandler)handler);
    }
    
    public strictfp void accept(final PacketHandler handler) {
        handler.handle(this);
    }
}
