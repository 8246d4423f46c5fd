/*
 * Packet that carries an entity id and its three motion components as fixed-point integers. On the
 * sending side it is built from an entity or from raw values. On the receiving side it starts
 * empty and is filled by read. Read and write share one field order: id as a var-int, then x, y
 * and z as shorts. Handling passes the packet to the client handler's entity velocity method.
 */
package client;

import java.io.IOException;
import __.Entity;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;
import __.ClientPlayHandler;

public final class Location
implements Packet {
    /**
     * Each component is stored in units of 1/8000 and written as a short. The clamped range of
     * ±3.9 scales to ±31200, which fits.
     */
    private transient int x;
    private transient int y;
    private transient int z;
    private transient int id;

    @Override
    public strictfp void read(PacketBuffer buffer) throws IOException {
        // This order must match write exactly: id first, then x, y, z.
        this.id = buffer.readVarInt();
        this.x = buffer.readShort();
        this.y = buffer.readShort();
        this.z = buffer.readShort();
    }

    public int getY() {
        return this.y;
    }

    public strictfp void accept(ClientPlayHandler handler) {
        handler.handleEntityVelocity(this);
    }

    /**
     * Empty form for decoding; the fields stay zero until read is called.
     */
    public Location() {
    }

    public Location(Entity entity) {
        // Takes the entity's current motion fields; clamping happens in the four-argument
        // constructor.
        this(entity.getEntityId(), entity.motionX, entity.motionY, entity.motionZ);
    }

    public int getId() {
        return this.id;
    }

    public Location(int entityId, double motionX, double motionY, double motionZ) {
        this.id = entityId;
        // each component is clamped to [-3.9, 3.9] and sent in units of 1/8000
        double limit = 3.9;
        if (motionX < -limit) {
            motionX = -limit;
        }
        if (motionY < -limit) {
            motionY = -limit;
        }
        if (motionZ < -limit) {
            motionZ = -limit;
        }
        if (motionX > limit) {
            motionX = limit;
        }
        if (motionY > limit) {
            motionY = limit;
        }
        if (motionZ > limit) {
            motionZ = limit;
        }
        // The int cast truncates toward zero, so 1.23456 becomes 9876 (1.23456 × 8000 = 9876.48).
        this.x = (int) (motionX * 8000.0);
        this.y = (int) (motionY * 8000.0);
        this.z = (int) (motionZ * 8000.0);
    }

    public int getX() {
        return this.x;
    }

    @Override
    public strictfp void handle(PacketHandler handler) {
        // The cast throws ClassCastException for any handler that is not a ClientPlayHandler.
        this.accept((ClientPlayHandler) handler);
    }

    @Override
    public strictfp void write(PacketBuffer buffer) throws IOException {
        buffer.writeVarInt(this.id);
        buffer.writeShort(this.x);
        buffer.writeShort(this.y);
        buffer.writeShort(this.z);
    }

    public int getZ() {
        return this.z;
    }
}
