/*
 * Packet holding a single int, which read and write move through the buffer as one int; accept
 * casts the generic handler to ClientPlayHandler and calls its visit with this packet.
 */
package game;

import java.io.IOException;
import __.PacketBuffer;
import __.PacketHandler;
import __.Packet;
import __.ClientPlayHandler;

public final class IntTag implements Packet {
   private int value;

   @Override
   public void read(PacketBuffer stream) throws IOException {
      this.value = stream.readInt();
   }

   @Override
   public void write(PacketBuffer stream) throws IOException {
      stream.writeInt(this.value);
   }

   public void accept(ClientPlayHandler tagVisitor) {
      tagVisitor.visit((IntTag)this);
   }

   @Override
   public void accept(PacketHandler handler) {
      this.accept((ClientPlayHandler)handler);
   }

   public int getValue() {
      return this.value;
   }
}
