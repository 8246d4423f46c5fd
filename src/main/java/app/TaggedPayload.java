package app;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;
import game.ServerPlayListener;
import __.Entity;
import __.ActionPacket.Action;
import __.PacketHandler;

/**
 * Payload carrying a count taken from its source, a tag, and a size.
 */
public final class TaggedPayload implements Packet {

   public static transient boolean trap;
   private transient int count;
   private transient Action tag;
   private transient int size;


   public strictfp int size() {
      return this.size;
   }

   @Override
   public strictfp void accept(PacketHandler visitor) {
      // Any visitor that isn't a ServerPlayListener fails here with ClassCastException.
      this.accept((ServerPlayListener)visitor);
   }

   public TaggedPayload(Entity source, Action tag, int size) {
      // The count is copied once at construction, and later changes to the source are not
      // reflected.
      this.count = source.getEntityId();
      this.tag = tag;
      this.size = size;
   }

   @Override
   public strictfp void write(PacketBuffer stream) throws IOException {
      // The field order here (count, tag, size) must match read() exactly, or the stream will be
      // misread.
      stream.writeInt(this.count);
      stream.writeObject(this.tag);
      stream.writeInt(this.size);
   }

   public strictfp void accept(ServerPlayListener visitor) {
      visitor.visit(this);
   }

   @Override
   public strictfp void read(PacketBuffer stream) throws IOException {
      this.count = stream.readInt();
      this.tag = (Action)stream.readObject(Action.class);
      this.size = stream.readInt();
   }

   /**
    * Empty instance for read() to fill.
    */
   public TaggedPayload() {}

   public strictfp Action getTag() {
      return this.tag;
   }

   public TaggedPayload(Entity source, Action tag) {
      // The size is 0, since x ^ x is 0.
      this(source, tag, (int)((long)1917901665 ^ 1917901665));
   }
}
