/*
 * Serializes a record that carries kind, priority, level and an active flag after the id written
 * by the parent class. The no-argument constructor builds an empty instance for read to fill.
 * Flagged stays false, because neither constructor sets it.
 */
package client;

import java.io.IOException;
import __.PacketBuffer;

public final class DataRecord$Basic extends DataRecord
{
   public static transient boolean guardFlag6;

   @Override
   public strictfp void write(final PacketBuffer out) throws IOException {
      super.write(out);
      out.writeByte(this.kind);
      out.writeByte(this.priority);
      out.writeByte(this.level);
      out.writeBoolean(this.active);
   }

   public DataRecord$Basic() {
   }

   public DataRecord$Basic(final int id, final byte kind, final byte priority, final byte level, final boolean active) {
      super(id);
      this.kind = kind;
      this.priority = priority;
      this.level = level;
      this.active = active;
   }

   @Override
   public strictfp void read(final PacketBuffer in) throws IOException {
      super.read(in);
      this.kind = in.readByte();
      this.priority = in.readByte();
      this.level = in.readByte();
      this.active = in.readBoolean();
   }
}
