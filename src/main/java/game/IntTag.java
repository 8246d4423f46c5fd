package game;

import java.io.IOException;

public final class IntTag implements Tag {
   /**
    * Stays 0 until read is called.
    */
   private int value;

   @Override
   public void read(DataStream stream) throws IOException {
      this.value = stream.readInt();
   }

   @Override
   public void write(DataStream stream) throws IOException {
      stream.writeInt(this.value);
   }

   public void accept(TagHandler tagVisitor) {
      tagVisitor.visit((IntTag)this);
   }

   @Override
   public void accept(Handler handler) {
      // A handler that is not a TagHandler throws ClassCastException.
      this.accept((TagHandler)handler);
   }

   public int getValue() {
      return this.value;
   }
}
