package protocol;

import java.io.IOException;
import game.ItemStack;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;
import __.ClientPlayHandler;

/**
 * A packet which carries a type, an index and a copy of a payload.
 */
public final class PayloadPacket implements Packet {

    /**
     * The type.
     */
    private transient int type;

    /**
     * The index.
     */
    private transient int index;

    /**
     * The payload.
     */
    private transient ItemStack payload;

    /**
     * The default constructor that will create a useless packet intended to be
     * populated during the decoding process.
     */
    public PayloadPacket() {

    }

    /**
     * Creates a new payload packet.
     *
     * @param type
     *            the type
     * @param index
     *            the index
     * @param payload
     *            the payload, which is copied
     */
    public PayloadPacket(final int type, final int index,
            final ItemStack payload) {
        this.type = type;
        this.index = index;
        // A null payload stays null; otherwise the packet keeps its own copy, so later changes to
        // the caller's payload do not reach it.
        this.payload = payload == null ? null : payload.copy();
    }

    public strictfp void accept(final ClientPlayHandler visitor) {
        visitor.handle(this);
    }

    /**
     * Dispatches to the payload packet handler.
     */
    @Override
    public strictfp void accept(final PacketHandler visitor) {
        // Throws ClassCastException unless the handler also implements PayloadPacketHandler.
        accept((ClientPlayHandler) visitor);
    }

    /**
     * Gets the type.
     * 
     * @return the type
     */
    public strictfp int getType() {
        return type;
    }

    /**
     * Gets the index
     * 
     * @return the index
     */
    public strictfp int getIndex() {
        return index;
    }

    /**
     * Gets the payload.
     * 
     * @return the payload
     */
    public strictfp ItemStack getPayload() {
        return payload;
    }

    @Override
    public strictfp void write(final PacketBuffer out) throws IOException {
        // The field order here must match the order in read, or decoding misreads every later
        // field.
        out.writeByte(type);
        out.writeShort(index);
        out.writePayload(payload);
    }

    @Override
    public strictfp void read(final PacketBuffer in) throws IOException {
        type = in.readByte();
        index = in.readShort();
        // Unlike the constructor, the decoded payload is stored without being copied.
        payload = in.readPayload();
    }
}
