/*
 * Carries one long time value as a packet, written and read as a single long and routed to a
 * ClientPlayHandler by double dispatch.
 */
package __;

import java.io.IOException;

public final class TimestampPacket implements Packet {

  public static transient boolean disabled = false;

  private long time;

  public TimestampPacket(long time) {
    this.time = time;
  }

  public void accept(ClientPlayHandler visitor) {
    visitor.accept(this);

  }

  @Override
  public void read(PacketBuffer stream) throws IOException {
    time = stream.readLong();

  }

  @Override
  public void write(PacketBuffer stream) throws IOException {

    stream.writeLong(time);

  }

  @Override
  public void accept(PacketHandler visitor) {
    // The cast picks the ClientPlayHandler overload instead of recursing.
    this.accept((ClientPlayHandler) visitor);

  }


  /**
   * Leaves time at zero until read fills it from the buffer.
   */
  public TimestampPacket() {
  }

}
