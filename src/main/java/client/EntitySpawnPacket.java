/*
 * Carries an entity's type, position and one data value, built from an ExperienceOrb when sending
 * and filled by read when receiving. Coordinates travel as whole numbers in units of 1/32 block.
 * read consumes the fields in the same order and widths that write emits them: a varint type,
 * three ints, then a short. accept passes the packet on to a ClientPlayHandler.
 */
package client;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;
import __.ClientPlayHandler;
import __.MathUtil;
import game.ExperienceOrb;

public final class EntitySpawnPacket implements Packet {
	public static transient boolean flagged; 
   private transient int type;
   private transient int x;
   private transient int y;
   private transient int z;
   private transient int data;
   public strictfp int getX() {
      return this.x;
   }

   public strictfp int getY() {
      return this.y;
   }

   public strictfp int getZ() {
      return this.z;
   }

   public strictfp int getType() {
      return this.type;
   }

   public strictfp int getData() {
      return this.data;
   }

   public strictfp void dispatch(ClientPlayHandler visitor) {
      visitor.visit(this);
   }

   @Override
   public strictfp void read(PacketBuffer buffer) throws IOException {
      this.type = buffer.readVarInt();
      this.x = buffer.readInt();
      this.y = buffer.readInt();
      this.z = buffer.readInt();
      this.data = buffer.readShort();
   }

   @Override
   public strictfp void write(PacketBuffer buffer) throws IOException {
      buffer.writeVarInt(this.type);
      buffer.writeInt(this.x);
      buffer.writeInt(this.y);
      buffer.writeInt(this.z);
      buffer.writeShort(this.data);
   }

   public EntitySpawnPacket() {
   }

   public EntitySpawnPacket(ExperienceOrb part) {
      this.type = part.getType();
      // Fixed-point conversion: x = 1.5 gives 1.5 * 32 = 48.
      this.x = MathUtil.floor(part.x * 32.0D);
      this.y = MathUtil.floor(part.y * 32.0D);
      this.z = MathUtil.floor(part.z * 32.0D);
      this.data = part.getData();
   }

   @Override
   public strictfp void accept(PacketHandler visitor) {
      // The handler must be a ClientPlayHandler, or the cast throws ClassCastException.
      this.dispatch((ClientPlayHandler)visitor);
   }
}
