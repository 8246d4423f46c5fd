/*
 * Packet carrying one string of at most 100 characters: the constructor truncates, writePacketData
 * writes it, readPacketData reads it back with 100 as the limit, and processPacket hands it to the
 * handler's handleStringTag through accept.
 */
package client;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;

public final strictfp class StringTag implements Packet {
   private String value;

   public StringTag() {
   }

   // Values longer than 100 characters are cut off
   public StringTag(String value) {
      if (value.length() > 100) {
         value = value.substring(0, 100);
      }

      this.value = value;
   }

   public strictfp String getValue() {
      return this.value;
   }

   @Override
   public strictfp void readPacketData(PacketBuffer buffer) throws IOException {
      this.value = buffer.readString(100);
   }

   public strictfp void accept(PacketHandler handler) {
      handler.handleStringTag(this);
   }

   @Override
   public strictfp void writePacketData(PacketBuffer buffer) throws IOException {
      buffer.writeString(this.value);
   }

   @Override
   public strictfp void processPacket(PacketHandler handler) {
      this.accept((PacketHandler)handler);
   }
}
