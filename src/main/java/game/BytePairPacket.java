/*
 * Carries two small integers as a network packet. write emits x then y as one byte each, and read
 * fills them back in that same order, so values outside the buffer's byte range do not survive the
 * round trip. process hands the packet to the handler's handleBytePair through accept.
 */
package game;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;

public final class BytePairPacket implements Packet
{
    public static transient boolean tamperGuard2;
    private transient int x;
    private transient int y;
    
    public strictfp int y() {
        return this.y;
    }
    
    @Override
    public strictfp void write(final PacketBuffer buffer) throws IOException {
        // The write order must match the read order below; swapping either side would exchange x
        // and y on the receiving end.
        buffer.writeByte(this.x);
        buffer.writeByte(this.y);
    }
    
    public BytePairPacket(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
    
    /**
     * The no-argument form leaves both fields at zero until read fills them.
     */
    public BytePairPacket() {
    }
    
    public strictfp int x() {
        return this.x;
    }
    
    public strictfp void accept(final PacketHandler handler) {
        handler.handleBytePair(this);
    }
    
    @Override
    public strictfp void process(final PacketHandler listener) {
        this.accept((PacketHandler)listener);
    }
    
    @Override
    public strictfp void read(final PacketBuffer buffer) throws IOException {
        this.x = buffer.readByte();
        this.y = buffer.readByte();
    }
}
