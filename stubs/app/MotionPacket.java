// Stand-in for the host's player movement packet (client to server): the player's position (dx, dy, dz)
// and look (fx yaw, fy pitch), whether it carries a look (flagA) or a position (flagB), and whether the
// player stands on the ground (flagC). The base packet carries only the on-ground flag; its subclasses
// (app/MotionPacket$Position, $Rotation, $PositionRotation) add the rest. Other names pointed here:
// PlayerPacket (game/ServerPlayListener).
package app;

import java.io.IOException;

import __.Packet;
import __.PacketBuffer;

public class MotionPacket implements Packet {
    protected double dx;
    protected double dy;
    protected double dz;
    protected float fx;
    protected float fy;
    protected boolean flagA;
    protected boolean flagB;
    protected boolean flagC;

    public MotionPacket() {
    }

    @Override
    public void read(PacketBuffer buf) throws IOException {
        this.flagC = buf.readUnsignedByte() != 0;
    }

    @Override
    public void write(PacketBuffer buf) throws IOException {
        buf.writeByte(this.flagC ? 1 : 0);
    }
}
