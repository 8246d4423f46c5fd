/*
 * Packet carrying two longs, read and written in one fixed order and dispatched to a
 * ClientPlayHandler.
 */
package __;

import java.io.IOException;

public final class LongPair implements Packet {

    private long first, second;

    public LongPair(long first, long second, boolean keepSign) {
        this.first = first;
        this.second = second;
        // When keepSign is false the second value is negated, so 5 becomes -5, and a zero result
        // becomes -1.
        if (!keepSign) {
            this.second = -this.second;
            // a negated value never stays zero
            if (this.second == 0) {
                this.second = -1L;
            }
        }
    }

    @Override
    public void read(PacketBuffer buffer) throws IOException {
        // Must read in the order write uses, or the two values swap.
        this.first = buffer.readLong();
        this.second = buffer.readLong();
    }

    @Override
    public void write(PacketBuffer buffer) throws IOException {
        buffer.writeLong(this.first);
        buffer.writeLong(this.second);
    }

    public long first() { return this.first; }
    public long second() { return this.second; }

    public LongPair() {}

    @Override
    public void handle(PacketHandler handler) {
        // The handler must be a ClientPlayHandler, or the cast throws.
        accept((ClientPlayHandler) handler);
    }

    public void accept(ClientPlayHandler visitor) {
        visitor.visit(this);
    }
}
