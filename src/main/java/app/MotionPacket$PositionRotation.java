/*
 * Motion packet variant that carries three position doubles and two rotation floats, serialized in
 * that order ahead of the data MotionPacket writes. Both constructors set flagA and flagB to true,
 * while flagC is given only through the full constructor.
 */
package app;

import java.io.IOException;
import __.PacketBuffer;

public final class MotionPacket$PositionRotation extends MotionPacket {

   public static transient boolean guard;

   @Override
   public strictfp void read(final PacketBuffer stream) throws IOException {
      this.dx = stream.readDouble();
      this.dy = stream.readDouble();
      this.dz = stream.readDouble();
      this.fx = stream.readFloat();
      this.fy = stream.readFloat();
      // read must match write exactly: dx, dy, dz, fx, fy, then the superclass data. Any mismatch
      // shifts every field that follows.
      super.read(stream);
   }

   @Override
   public strictfp void write(final PacketBuffer stream) throws IOException {
      stream.writeDouble(this.dx);
      stream.writeDouble(this.dy);
      stream.writeDouble(this.dz);
      stream.writeFloat(this.fx);
      stream.writeFloat(this.fy);
      super.write(stream);
   }

   public MotionPacket$PositionRotation(final double dx, final double dy, final double dz, final float fx,
         final float fy, final boolean flagC) {
      this.dx = dx;
      this.dy = dy;
      this.dz = dz;
      this.fx = fx;
      this.fy = fy;
      this.flagC = flagC;
      // Each XOR pair below has differing operands, so both flags come out true, as they do in the
      // empty constructor.
      this.flagA = (int)((long) 1767282836 ^ 1767282837) != 0;
      this.flagB = (int)((long) -1567061551 ^ -1567061552) != 0;
   }

   public MotionPacket$PositionRotation() {
      this.flagB = (int)((long) -1957516548 ^ -1957516547) != 0;
      this.flagA = (int)((long) 1171715337 ^ 1171715336) != 0;
   }
}
