package protocol;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;
import __.ClientPlayHandler;

/**
 * A packet which carries a single value.
 */
public final class ValuePacket implements Packet {

    /** The value. */
    private transient int value;
    
    public static transient boolean enabled;

    /**
     * Creates a packet that carries the given value.
     * 
     * @param value
     *            The value.
     */
    public ValuePacket(final int value) {
        this.value = value;
    }

    /**
     * Creates an empty packet to be populated during decoding.
     */
    public ValuePacket() {}

    /**
     * Gets the value.
     * 
     * @return The value.
     */
    public strictfp int getValue() {
        return value;
    }

    /**
     * Dispatches to the value packet handler.
     */
    @Override
    public strictfp void accept(final PacketHandler visitor) {
        // Throws ClassCastException unless the handler also implements ValuePacketHandler.
        accept((ClientPlayHandler) visitor);
    }

    public strictfp void accept(final ClientPlayHandler visitor) {
        visitor.handle(this);
    }

    @Override
    public strictfp void read(final PacketBuffer in) throws IOException {
        // This must stay symmetric with write, since the value is the only field on the wire.
        value = in.readValue();
    }

    @Override
    public strictfp void write(final PacketBuffer out) throws IOException {
        out.writeValue(value);
    }
}
