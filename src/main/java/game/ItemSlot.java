/*
 * A packet carrying a slot index, an item and a quantity, which write and read move in the same
 * order: the slot as a varint, then the item, then the quantity as one byte. An incoming handler
 * is narrowed to ClientPlayHandler and called with this packet.
 */
package game;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;
import __.ClientPlayHandler;

public final class ItemSlot implements Packet {
    private transient int slot;
    private transient Item item;
    private transient int quantity;

    public ItemSlot() {
    }

    public ItemSlot(final int slot, final Item item, final int quantity) {
        this.slot = slot;
        this.item = item;
        this.quantity = quantity;
    }

    @Override
    public  void read(final PacketBuffer buf) throws IOException {
        slot = buf.readVarInt();
        item = buf.readItem();
        // The quantity is read as an unsigned byte, so it is always between 0 and 255.
        quantity = buf.readUnsignedByte();
    }

    @Override
    public void write(final PacketBuffer buf) throws IOException {
        buf.writeVarInt(slot);
        buf.writeItem(item);
        buf.writeByte(quantity);
    }

    public int getSlot() {
        return slot;
    }

    public Item getItem() {
        return item;
    }

    public int getQuantity() {
        return quantity;
    }

    @Override
    public  void accept(PacketHandler listener) {
        // A handler that is not a ClientPlayHandler causes a ClassCastException here.
        accept((ClientPlayHandler) listener);
    }

    public static transient boolean abortFlag;

    public void accept(final ClientPlayHandler visitor) {
        visitor.accept(this);
    }

}
