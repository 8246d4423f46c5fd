// Stand-in for the host's collect-item packet: the server tells the clients that an entity (an item,
// an arrow, an experience orb) was picked up by another. Plain: holds the two entity ids and writes them
// as they are (VarInt, VarInt).
package __;

import java.io.IOException;

public class CollectItemPacket implements Packet {
    private int collectedId;
    private int collectorId;

    public CollectItemPacket() {
    }

    public CollectItemPacket(int collectedId, int collectorId) {
        this.collectedId = collectedId;
        this.collectorId = collectorId;
    }

    public int getCollectedItemEntityID() {
        return collectedId;
    }

    public int getEntityID() {
        return collectorId;
    }

    @Override
    public void read(PacketBuffer buf) throws IOException {
        this.collectedId = buf.readVarInt();
        this.collectorId = buf.readVarInt();
    }

    @Override
    public void write(PacketBuffer buf) throws IOException {
        buf.writeVarInt(this.collectedId);
        buf.writeVarInt(this.collectorId);
    }
}
