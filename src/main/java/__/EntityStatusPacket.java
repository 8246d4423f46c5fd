/*
 * Carries an entity id and a status code across a connection. The two-argument constructor fills
 * it for sending, and write puts the id out as a varint and then the status as one byte. The empty
 * constructor makes a blank packet that read fills in that same order. handle passes the packet to
 * the handler's handle method.
 */
package __;

import java.io.IOException;

public final class EntityStatusPacket implements Packet
{
    public static transient boolean unusedToggle;
    private transient int entityId;
    private transient int status;

    public EntityStatusPacket()
    {
    }

    public EntityStatusPacket(Entity entity, int status)
    {
        this.entityId = entity.getId();
        this.status = status;
    }

    @Override
    public strictfp void handle(PacketHandler listener)
    {
        this.processPacket((PacketHandler) listener);
    }

    public strictfp void processPacket(PacketHandler handler)
    {
        handler.handle(this);
    }

    @Override
    public strictfp void read(PacketBuffer data) throws IOException
    {
        // Status is read unsigned, so it comes back in the range 0 to 255.
        this.entityId = data.readVarInt();
        this.status = data.readUnsignedByte();
    }

    @Override
    public strictfp void write(PacketBuffer data) throws IOException
    {
        data.writeVarInt(this.entityId);
        data.writeByte(this.status);
    }

    public strictfp int getEntityId()
    {
        return this.entityId;
    }

    public strictfp int getStatus()
    {
        return this.status;
    }
}
