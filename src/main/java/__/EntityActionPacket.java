/*
 * Network packet that carries an entity id and a single action byte. write and read handle the two
 * fields in the same order, int then byte, so the two sides stay aligned. The handle methods pass
 * the packet to a ClientPlayHandler, and the receiver turns the id back into an entity by looking
 * it up in a World.
 */
package __;

import java.io.IOException;
import game.World;

public final class EntityActionPacket implements Packet
{
    private transient int  entityId;
    private transient byte action;
    public static transient boolean skipFlag;

    public EntityActionPacket( final Entity entity, final byte action ) {
        this.entityId = entity.getEntityId();
        this.action = action;
    }

    @Override
    public strictfp void handle( final PacketHandler visitable ) {
        // The cast means that any PacketHandler which is not a ClientPlayHandler causes a
        // ClassCastException.
        this.handle( (ClientPlayHandler)visitable );
    }

    public strictfp void handle( final ClientPlayHandler packetVisitor ) {
        packetVisitor.handle( this );
    }

    public strictfp byte getAction() {
        return this.action;
    }

    /**
     * Constructor used for decoding: both fields stay zero until read fills them.
     */
    public EntityActionPacket() {
    }

    public strictfp Entity getEntity( final World world ) {
        // The cast to Entity applies to whatever the world returns for this id.
        return (Entity) world.getEntityById( this.entityId );
    }

    @Override
    public strictfp void write( final PacketBuffer packetBuffer ) throws IOException {
        packetBuffer.writeInt( this.entityId );
        packetBuffer.writeByte( this.action );
    }

    @Override
    public strictfp void read( final PacketBuffer packetBuffer ) throws IOException {
        this.entityId = packetBuffer.readInt();
        this.action = packetBuffer.readByte();
    }
}
