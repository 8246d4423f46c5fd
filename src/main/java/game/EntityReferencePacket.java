/*
 * Carries an entity id and an item stack reference, writing the id as an int followed by the
 * reference; read restores them in that same order, so the two methods must stay in step. A
 * receiver resolves the entity in its own world through getEntity and passes the packet to a
 * handler through accept.
 */
package game;

import java.io.IOException;
import __.PacketBuffer;
import __.PacketHandler;
import __.Packet;
import __.Entity;

public final class EntityReferencePacket implements Packet {

   private transient ItemStack reference;
   private transient int entityId;
   public static transient boolean sleeping;

   @Override
   public strictfp void read(PacketBuffer buffer) throws IOException {
      this.entityId = buffer.readInt();
      this.reference = buffer.readRef();
   }

   public EntityReferencePacket(Entity entity, ItemStack reference) {
      this.entityId = entity.getId();
      this.reference = reference;
   }

   @Override
   public strictfp void write(PacketBuffer buffer) throws IOException {
      buffer.writeInt(this.entityId);
      buffer.writeRef(this.reference);
   }

   public strictfp Entity getEntity(World world) {
      return (Entity) world.getEntityById(this.entityId);
   }

   public strictfp ItemStack getReference() {
      return this.reference;
   }

   @Override
   public strictfp void accept(PacketHandler visitor) {
      // Casts the handler, so passing one that is not an EntityReferenceHandler throws
      // ClassCastException.
      this.accept((EntityReferenceHandler) visitor);
   }

   public strictfp void accept(EntityReferenceHandler visitor) {
      visitor.visit(this);
   }

   /**
    * Leaves both fields unset until read fills them from a buffer.
    */
   public EntityReferencePacket() {
   }
}
