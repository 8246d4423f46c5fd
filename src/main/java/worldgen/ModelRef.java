/*
 * Carries an Owner, a Property and a Kind as a packet. write and read handle them in the same
 * order, with Kind sent as one byte, and handle passes the packet to PacketHandler.handle.
 */
package worldgen;

import java.io.IOException;
import game.Property;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;

public final class ModelRef
implements Packet {
    private transient Owner owner;
    public static transient boolean abortFlag;
    private transient Kind kind;
    private transient Property property;

    public ModelRef(Owner owner, Property property, Kind kind) {
        this.owner = owner;
        this.property = property;
        this.kind = kind;
    }

    /**
     * Leaves every field null, so read must fill them before write or the getters are used.
     */
    public ModelRef() {
    }

    @Override
    public strictfp void read(PacketBuffer buffer) throws IOException {
        this.owner = buffer.read(Owner.class);
        this.property = buffer.readProperty();
        // Kind arrives as an unsigned byte id, matching writeByte(getId()) in write.
        this.kind = Kind.byId(buffer.readUnsignedByte());
    }

    public strictfp Owner getOwner() {
        return this.owner;
    }

    public strictfp Kind getKind() {
        return this.kind;
    }

    @Override
    public strictfp void write(PacketBuffer buffer) throws IOException {
        buffer.write(this.owner);
        buffer.writeProperty(this.property);
        buffer.writeByte(this.kind.getId());
    }

    @Override
    public strictfp void handle(PacketHandler visitor) {
        this.accept((PacketHandler)visitor);
    }

    public strictfp void accept(PacketHandler handler) {
        handler.handle(this);
    }

    public strictfp Property getProperty() {
        return this.property;
    }
}
