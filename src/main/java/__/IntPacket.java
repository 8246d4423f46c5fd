package __;

import java.io.IOException;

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

   public strictfp void accept(IntVisitor v) {
      v.visit(this);
   }

   public strictfp PacketReader reader(Registry reg) {
      return reg.createReader(this.value);
   }

   public IntPacket() {
   }

   public IntPacket(PacketReader reader) {
      this.value = reader.readInt();
   }

   @Override
   public strictfp void accept(Visitor visitor) {
      this.accept((IntVisitor)visitor);
   }
}
