/*
 * Carries only pitch and extra plus the active flag after the id, leaving kind, priority and level
 * at zero; both constructors mark it flagged, and read never changes that.
 */
package client;

import java.io.IOException;
import __.PacketBuffer;

public final class DataRecord$Primary extends DataRecord
{
   public static transient boolean guardFlag4;

   public DataRecord$Primary() {
      this.flagged = true;
   }

   @Override
   public strictfp void read(final PacketBuffer in) throws IOException {
      super.read(in);
      this.pitch = in.readByte();
      this.extra = in.readByte();
      this.active = in.readBoolean();
   }

   @Override
   public strictfp void write(final PacketBuffer out) throws IOException {
      super.write(out);
      out.writeByte(this.pitch);
      out.writeByte(this.extra);
      out.writeBoolean(this.active);
   }

   public DataRecord$Primary(final int id, final byte pitch, final byte extra, final boolean active) {
      super(id);
      this.pitch = pitch;
      this.extra = extra;
      this.flagged = true;
      this.active = active;
   }
}
