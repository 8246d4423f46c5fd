package app;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;

/**
 * Payload carrying a count taken from its source, a tag, and a size.
 */
public final class TaggedPayload implements Packet {

   public static transient boolean trap;
   private transient int count;
   private transient TaggedPayload$Tag tag;
   private transient int size;


   public strictfp int size() {
      return this.size;
   }

   @Override
   public strictfp void accept(Visitor visitor) {
      // Any visitor that isn't a ConcreteVisitor fails here with ClassCastException.
      this.accept((ConcreteVisitor)visitor);
   }

   public TaggedPayload(Source source, TaggedPayload$Tag tag, int size) {
      // The count is copied once at construction, and later changes to the source are not
      // reflected.
      this.count = source.getCount();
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

   public strictfp void accept(ConcreteVisitor visitor) {
      visitor.visit(this);
   }

   @Override
   public strictfp void read(PacketBuffer stream) throws IOException {
      this.count = stream.readInt();
      this.tag = (TaggedPayload$Tag)stream.readObject(TaggedPayload$Tag.class);
      this.size = stream.readInt();
   }

   /**
    * Empty instance for read() to fill.
    */
   public TaggedPayload() {}

   public strictfp TaggedPayload$Tag getTag() {
      return this.tag;
   }

   public TaggedPayload(Source source, TaggedPayload$Tag tag) {
      // The size is 0, since x ^ x is 0.
      this(source, tag, (int)((long)1917901665 ^ 1917901665));
   }
}
