/*
 * Extends the basic field set with pitch and extra, written between level and active, and marks
 * every instance flagged from either constructor. Flagged is not serialized, so a receiver gets it
 * only from which subclass it instantiates before calling read.
 */
package client;

import java.io.IOException;
import __.PacketBuffer;

public final class DataRecord$Extended extends DataRecord
{
   public static transient boolean guardFlag5;

   @Override
   public strictfp void write(final PacketBuffer out) throws IOException {
      super.write(out);
      out.writeByte(this.kind);
      out.writeByte(this.priority);
      out.writeByte(this.level);
      out.writeByte(this.pitch);
      out.writeByte(this.extra);
      out.writeBoolean(this.active);
   }

   @Override
   public strictfp void read(final PacketBuffer in) throws IOException {
      super.read(in);
      this.kind = in.readByte();
      this.priority = in.readByte();
      this.level = in.readByte();
      this.pitch = in.readByte();
      this.extra = in.readByte();
      this.active = in.readBoolean();
   }

   public DataRecord$Extended(final int id, final byte kind, final byte priority, final byte level, final byte pitch, final byte extra, final boolean active) {
      super(id);
      this.kind = kind;
      this.priority = priority;
      this.level = level;
      this.pitch = pitch;
      this.extra = extra;
      this.active = active;
      this.flagged = true;
   }

   /**
    * Flagged is set here too, so an instance created empty for read reports flagged the same as
    * one built from values.
    */
   public DataRecord$Extended() {
      this.flagged = true;
   }
}
