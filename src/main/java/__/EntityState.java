/*
 * Carries a position, yaw, pitch and a set of RelativeFlag values. read and write use the same
 * order (three doubles, two floats, one unsigned byte), so changing either needs the other changed
 * to match. Handlers receive it through accept, which calls ClientPlayHandler.handle.
 */
package __;

import java.io.IOException;
import java.util.Set;
import game.RelativeFlag;

public final class EntityState implements Packet {

    private transient double x;
    private transient double y;
    private transient double z;
    public transient float yaw;
    public transient float pitch;
    public static transient boolean flag192;
    private transient Set flags;

    @Override
    public strictfp void read(final PacketBuffer stream) throws IOException {

        x = stream.readDouble();
        y = stream.readDouble();
        z = stream.readDouble();
        yaw = stream.readFloat();
        pitch = stream.readFloat();
        // The whole flag set travels in one byte, turned back into a Set by
        // RelativeFlag.decodeFlags.
        flags = RelativeFlag.decodeFlags(stream.readUnsignedByte());
    }

    @Override
    public strictfp void write(final PacketBuffer stream) throws IOException {

        stream.writeDouble(x);
        stream.writeDouble(y);
        stream.writeDouble(z);
        stream.writeFloat(yaw);
        stream.writeFloat(pitch);
        stream.writeByte(RelativeFlag.encodeFlags(flags));
    }

    public strictfp void accept(final ClientPlayHandler handler) {
        handler.handle(this);
    }

    public strictfp float getYaw() {
        return yaw;
    }

    public strictfp double getZ() {
        return z;
    }

    public strictfp double getX() {
        return x;
    }

    public strictfp float getPitch() {
        return pitch;
    }

    public strictfp Set getFlags() {
        return flags;
    }

    public strictfp double getY() {
        return y;
    }

    public EntityState(final double x,
                       final double y,
                       final double z,
                       final float yaw,
                       final float pitch,
                       final Set flags) {

        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.flags = flags;
    }

    /**
     * Leaves all fields at defaults so read() can fill them.
     */
    public EntityState() {
    }

    @Override
    public strictfp void accept(final PacketHandler handler) {
        // Any handler that is not a ClientPlayHandler makes this cast throw ClassCastException.
        accept((ClientPlayHandler) handler);
    }
}
