/*
 * Carries a depth value and an array of ItemStack as a packet. The List constructor fills it for
 * sending, read fills it from a PacketBuffer, and write emits the same layout: an unsigned-byte
 * depth, a short count, then each element in order. Handlers receive it through accept, which
 * dispatches to the ClientPlayHandler overload.
 */
package app;

import common.Bootstrap2;
import common.FlowState;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.List;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;
import game.ItemStack;
import __.ClientPlayHandler;

final public class ElementList implements Packet {

    final public strictfp int getDepth() {
        return depth;
    }

    final public strictfp ItemStack[] getItems() {
        return items;
    }

    private transient int depth;
    private transient ItemStack[] items;

    public transient static boolean disabled;
    private static transient long key = Bootstrap2.combine(0x1f4f503e72db509eL ^ 0x5950fa00fc7a2e66L, 0xccdd83b8a45ffef6L ^ 0xef5816587d1e9772L, MethodHandles.lookup().lookupClass()).update(0xaa9d4f7d017b36edL ^ 0xaa9dc67498e53a36L);

    final public strictfp void accept(final ClientPlayHandler visitor) {
        visitor.accept(this);
    }

    public ElementList(final int depth, final List list) {
        final long j = key ^ (0x1691c2a366392bdL ^ 0x1694dfaef861c19L);
        final String[] keys = FlowState.current();

        this.depth = depth;
        // One slot per list entry; without keys a null entry stays null and every other entry is
        // stored as its resolve() result.
        this.items = new ItemStack[list.size()];

        // with keys present the first element is taken before the bound is checked
        for (int i = 0; (i == 0 && keys != null) || i < items.length; i++) {
            final ItemStack item = (ItemStack) list.get(i);
            if (keys == null && item == null) {
                if (disabled) {
                    throw null;
                }
                items[i] = null;
            } else {
                items[i] = item.resolve();
            }
        }
    }

    @Override
    public final strictfp void read(final PacketBuffer in) throws IOException {
        depth = in.readUnsignedByte();

        // The count is read as a signed short, matching writeShort in write; a negative value
        // makes the allocation below throw NegativeArraySizeException.
        final short n = in.readShort();

        items = new ItemStack[n];

        if (disabled) {
            throw null;
        }
        for (int i = 0; i < n; i++) {
            items[i] = in.readElement();
        }
    }

    @Override
    final public strictfp void accept(final PacketHandler visitor) {
        // Casts, so a handler that is not a ClientPlayHandler raises ClassCastException.
        accept((ClientPlayHandler) visitor);
    }

    public ElementList() {}

    @Override
    public strictfp void write(final PacketBuffer out) throws IOException {
        final long j = key ^ (0xb36f01fc4561f511L ^ 0xb36f14b228b67b7dL);
        out.writeByte(depth);
        final String[] keys = FlowState.current();

        out.writeShort(items.length);

        final ItemStack[] elements = items;
        // with keys present the first element is written before the bound is checked
        for (int i = 0; (i == 0 && keys != null) || i < elements.length; i++) {
            out.writeElement(elements[i]);
        }
    }
}
