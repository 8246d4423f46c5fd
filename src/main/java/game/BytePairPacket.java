package game;

import java.io.IOException;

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
        buffer.writeByte(this.x);
        buffer.writeByte(this.y);
    }
    
    public BytePairPacket(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
    
    public BytePairPacket() {
    }
    
    public strictfp int x() {
        return this.x;
    }
    
    public strictfp void accept(final ClientPacketHandler handler) {
        handler.handleBytePair(this);
    }
    
    @Override
    public strictfp void process(final PacketListener listener) {
        this.accept((ClientPacketHandler)listener);
    }
    
    @Override
    public strictfp void read(final PacketBuffer buffer) throws IOException {
        this.x = buffer.readByte();
        this.y = buffer.readByte();
    }
}
