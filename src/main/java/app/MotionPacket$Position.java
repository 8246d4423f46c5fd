/*
 * Motion packet variant that carries three position doubles, dx, dy and dz, serialized ahead of
 * the data MotionPacket handles itself.
 */
package app;

import java.io.IOException;
import __.PacketBuffer;

public final class MotionPacket$Position extends MotionPacket {

   public static transient boolean guard;

   @Override
   public strictfp void write(final PacketBuffer stream) throws IOException {
      stream.writeDouble(this.dx);
      stream.writeDouble(this.dy);
      stream.writeDouble(this.dz);
      // These fields go first, and read follows the same order. Changing one side alone would
      // misalign every value read after it.
      super.write(stream);
   }

   @Override
   public strictfp void read(final PacketBuffer stream) throws IOException {
      this.dx = stream.readDouble();
      this.dy = stream.readDouble();
      this.dz = stream.readDouble();
      super.read(stream);
   }

   public MotionPacket$Position(final double dx, final double dy, final double dz, final boolean flagC) {
      this.dx = dx;
      this.dy = dy;
      this.dz = dz;
      this.flagC = flagC;
      // The two XOR operands differ, so the result is nonzero and flagB is true. The empty
      // constructor used before read does the same.
      this.flagB = (int)((long) 887536853 ^ 887536852) != 0;
   }

   public MotionPacket$Position() {
      this.flagB = (int)((long) -206679546 ^ -206679545) != 0;
   }
}
