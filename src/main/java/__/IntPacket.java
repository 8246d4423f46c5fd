/*
 * Carries one int entity id over the wire: the Entity constructor takes the id, write and read
 * move it as one int, and reader looks it up again in a World.
 */
package __;

import java.io.IOException;
import game.World;

public final class IntPacket implements Packet {
   public transient int value;
   public static transient boolean stopFlag172;

   @Override
   public strictfp void write(PacketBuffer out) throws IOException {
      out.writeInt(this.value);
   }

   @Override
   public strictfp void read(PacketBuffer in) throws IOException {
      this.value = in.readInt();
   }

   public strictfp void accept(ClientPlayHandler v) {
      v.visit(this);
   }

   public strictfp Entity reader(World reg) {
      return (Entity) reg.getEntityById(this.value);
   }

   public IntPacket() {
   }

   public IntPacket(Entity reader) {
      this.value = reader.getEntityId();
   }

   @Override
   public strictfp void accept(PacketHandler visitor) {
      this.accept((ClientPlayHandler)visitor);
   }
}
