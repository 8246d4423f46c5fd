/*
 * Carries a single int as a packet, written and read with the matching writeInteger and
 * readInteger calls so a round trip keeps the value, and delivered to handlers through accept.
 */
package app;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;
import __.ClientPlayHandler;

public final class IntValue implements Packet {

    private transient int value;
    public transient static boolean guard;
    @Override
    public strictfp void write(final PacketBuffer out) throws IOException {
        out.writeInteger(value);
    }
    final public strictfp void accept(final ClientPlayHandler visitor) {
        visitor.accept(this);
    }
    final public strictfp int getValue() {
        return value;
    }

    public IntValue() {}
    @Override
    public strictfp void read(final PacketBuffer in) throws IOException {
        value = in.readInteger();
    }
    @Override
    final public strictfp void accept(final PacketHandler visitor) {
        // A handler that is not a ClientPlayHandler fails this cast with ClassCastException.
        accept((ClientPlayHandler) visitor);
    }
    public IntValue(final int value) {
        this.value = value;
    }
}
