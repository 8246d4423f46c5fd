/*
 * Motion packet variant that carries only two rotation floats, fx then fy, ahead of the
 * MotionPacket data. Both constructors set flagA and leave flagB as the superclass has it.
 */
package app;

import java.io.IOException;
import __.PacketBuffer;

public final class MotionPacket$Rotation extends MotionPacket {

   public static transient boolean guard;

   @Override
   public strictfp void read(final PacketBuffer stream) throws IOException {
      this.fx = stream.readFloat();
      this.fy = stream.readFloat();
      super.read(stream);
   }

   @Override
   public strictfp void write(final PacketBuffer stream) throws IOException {
      stream.writeFloat(this.fx);
      stream.writeFloat(this.fy);
      // The superclass data follows the two floats, and read reads them back in the same order.
      super.write(stream);
   }

   public MotionPacket$Rotation(final float fx, final float fy, final boolean flagC) {
      this.fx = fx;
      this.fy = fy;
      this.flagC = flagC;
      // The operands differ, so flagA is true here and in the empty constructor that read relies
      // on.
      this.flagA = (int)((long) -1451582230 ^ -1451582229) != 0;
   }

   public MotionPacket$Rotation() {
      this.flagA = (int)((long) 617568161 ^ 617568160) != 0;
   }
}
