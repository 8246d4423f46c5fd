/*
 * Carries one entity spawn message: an entity id, a type byte, a fixed-point position, two
 * rotation bytes, a data integer and, only when data is positive, three velocity shorts. read and
 * write walk the fields in the same order, and the same data check in both decides whether the
 * velocity trailer is present. The entity constructor converts world values. Position is
 * multiplied by 32 and floored, angles are scaled from 360 degrees to 256 steps, and velocity is
 * limited and multiplied by 8000. process hands the record to a ClientPlayHandler for spawning.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.io.IOException;
import java.lang.invoke.MethodHandles;

public final class EntityRecord implements Packet {
    private transient int speedY;
    private transient int type;
    private transient int entityId;
    private transient int speedX;
    private transient int pitch;
    private transient int y;
    private transient int data;
    private transient int x;
    private static long key = Bootstrap2.combine(0x4c683efeed5a73faL ^ 0xd07a4efd6015465fL,
            0xf5d9cae0a4f41f7bL ^ 0xcfbc8089e810afb0L, MethodHandles.lookup().lookupClass())
            .update(0xf62ed728fc45f6dL ^ 0xf62903afef04a7dL);
    public static boolean abortFlagF;
    private transient int speedZ;
    private transient int z;
    private transient int yaw;

    public int getZ() {
        return this.z;
    }

    public int getEntityId() {
        return this.entityId;
    }

    public int getPitch() {
        return this.pitch;
    }

    public void setSpeedZ(int speedZ) {
        this.speedZ = speedZ;
    }

    public void setX(int x) {
        this.x = x;
    }

    public EntityRecord() {
    }

    @Override
    public void process(PacketHandler handler) {
        // The cast throws ClassCastException when handler is not a ClientPlayHandler.
        process((ClientPlayHandler) handler);
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getSpeedY() {
        return this.speedY;
    }

    public int getData() {
        return this.data;
    }

    @Override
    public void read(PacketBuffer buffer) throws IOException {
        this.entityId = buffer.readVarInt();
        this.type = buffer.readByte();
        this.x = buffer.readInt();
        this.y = buffer.readInt();
        this.z = buffer.readInt();
        this.pitch = buffer.readByte();
        this.yaw = buffer.readByte();
        this.data = buffer.readInt();
        // When data is zero or negative no velocity follows, and the speed fields keep whatever
        // they held before, which is zero on a new record.
        if (this.data <= 0) {
            return;
        }
        this.speedX = buffer.readShort();
        this.speedY = buffer.readShort();
        this.speedZ = buffer.readShort();
        if (abortFlagF) {
            throw null;
        }
    }

    @Override
    public void write(PacketBuffer buffer) throws IOException {
        buffer.writeVarInt(this.entityId);
        buffer.writeByte(this.type);
        buffer.writeInt(this.x);
        buffer.writeInt(this.y);
        buffer.writeInt(this.z);
        buffer.writeByte(this.pitch);
        buffer.writeByte(this.yaw);
        buffer.writeInt(this.data);
        // This has to mirror the check in read, or the reader would take the next bytes as
        // velocity or miss them.
        if (this.data <= 0) {
            return;
        }
        buffer.writeShort(this.speedX);
        buffer.writeShort(this.speedY);
        buffer.writeShort(this.speedZ);
        if (abortFlagF) {
            throw null;
        }
    }

    public int getType() {
        return this.type;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public EntityRecord(Entity entity, int type) {
        // The constant XORs with itself to zero, so records built this way send no velocity.
        this(entity, type, -2964185 ^ -2964185);
    }

    public void setData(int data) {
        this.data = data;
    }

    public void setSpeedY(int speedY) {
        this.speedY = speedY;
    }

    public int getY() {
        return this.y;
    }

    public void process(ClientPlayHandler handler) {
        handler.handleSpawn(this);
    }

    public int getSpeedZ() {
        return this.speedZ;
    }

    public EntityRecord(Entity entity, int type, int data) {
        this.entityId = entity.getEntityId();
        // The result only chooses how velocity is limited below: null selects clamping of all
        // three components.
        final String[] flowFlags = FlowState.current();
        // Example: posX 10.7 gives floor(342.4) = 342, so positions keep a precision of 1/32.
        this.x = MathUtil.floorDouble(entity.posX * 32.0);
        this.y = MathUtil.floorDouble(entity.posY * 32.0);
        this.z = MathUtil.floorDouble(entity.posZ * 32.0);
        // Example: pitch 90 becomes 90 * 256 / 360 = 64, and -45 becomes -32 after flooring.
        this.pitch = MathUtil.floorFloat(entity.rotationPitch * 256.0F / 360.0F);
        this.yaw = MathUtil.floorFloat(entity.rotationYaw * 256.0F / 360.0F);
        this.type = type;
        this.data = data;
        if (data > 0) {
            double motionX = entity.motionX;
            double motionY = entity.motionY;
            double motionZ = entity.motionZ;
            // 3.9 * 8000 = 31200, which fits in the short written for each speed.
            final double limit = 3.9;
            if (flowFlags == null) {
                // clamp each velocity component to [-limit, limit]
                if (motionX < -limit) {
                    if (abortFlagF) {
                        throw null;
                    }
                    motionX = -limit;
                }
                if (motionY < -limit) {
                    if (abortFlagF) {
                        throw null;
                    }
                    motionY = -limit;
                }
                if (motionZ < -limit) {
                    if (abortFlagF) {
                        throw null;
                    }
                    motionZ = -limit;
                }
                if (motionX > limit) {
                    if (abortFlagF) {
                        throw null;
                    }
                    motionX = limit;
                }
                if (motionY > limit) {
                    if (abortFlagF) {
                        throw null;
                    }
                    motionY = limit;
                }
                final boolean zAboveLimit = motionZ > limit;
                if (abortFlagF) {
                    throw null;
                }
                if (zAboveLimit) {
                    motionZ = limit;
                }
            }
            else if (!(motionX <= -limit)) {
                // with the flow marker set only the Z component is replaced
                motionZ = limit;
            }
            // Example: motionX 0.5 gives 4000 and a clamped -3.9 gives -31200; the int cast
            // truncates toward zero. In the non-null branch, X and Y are not clamped.
            this.speedX = (int) (motionX * 8000.0);
            this.speedY = (int) (motionY * 8000.0);
            this.speedZ = (int) (motionZ * 8000.0);
        }
    }

    public void setSpeedX(int speedX) {
        this.speedX = speedX;
    }

    public int getSpeedX() {
        return this.speedX;
    }

    public int getX() {
        return this.x;
    }

    public int getYaw() {
        return this.yaw;
    }
}
