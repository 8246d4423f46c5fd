// Stand-in for the host's entity equipment packet (server -> client): an entity's id, the equipment
// slot (0 the held item, 1 to 4 the armour) and the stack now in it (none for an empty slot).
// __/Boat sends it to the players tracking a living entity whose equipment changed.
// Other names pointed here: SeatUpdatePacket (__/Boat).
package __;

import java.io.IOException;

import game.ItemStack;

public class EntityEquipmentPacket implements Packet {
    private int entityId;
    private int slot;
    private ItemStack stack;

    public EntityEquipmentPacket() {
    }

    public EntityEquipmentPacket(int entityId, int slot, ItemStack stack) {
        this.entityId = entityId;
        this.slot = slot;
        this.stack = stack == null ? null : stack.copy();
    }

    public int getEntityId() {
        return entityId;
    }

    public int getSlot() {
        return slot;
    }

    public ItemStack getStack() {
        return stack;
    }

    @Override
    public void read(PacketBuffer buf) throws IOException {
        this.entityId = buf.readVarInt();
        this.slot = buf.readShort();
        this.stack = buf.readItemStack();
    }

    @Override
    public void write(PacketBuffer buf) throws IOException {
        buf.writeVarInt(this.entityId);
        buf.writeShort(this.slot);
        buf.writeItemStack(this.stack);
    }
}
