// Stand-in for the host's player action packet: the client tells the server that its player does an
// action (here only the one the project sends: stop sleeping). Plain: holds the entity id and the action
// and writes them as they are (VarInt id, enum ordinal).
package __;

import java.io.IOException;

public class ActionPacket implements Packet {
    public enum Action {
        STOP_SLEEPING
    }

    private int entityId;
    private Action action;

    public ActionPacket() {
    }

    public ActionPacket(Entity entity, Action action) {
        this.entityId = entity.getEntityId();
        this.action = action;
    }

    public int getEntityId() {
        return entityId;
    }

    public Action getAction() {
        return action;
    }

    @Override
    public void read(PacketBuffer buf) throws IOException {
        this.entityId = buf.readVarInt();
        this.action = buf.readEnum(Action.class);
    }

    @Override
    public void write(PacketBuffer buf) throws IOException {
        buf.writeVarInt(this.entityId);
        buf.writeEnum(this.action);
    }
}
