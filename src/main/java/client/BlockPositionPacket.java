/*
 * Packet carrying a single BlockPos. read and write move it through PacketBuffer. process hands
 * the packet to a ClientPlayHandler, which reads the position back through getValue. The
 * no-argument constructor leaves value null until read fills it; the other constructor is for
 * building a packet to send.
 */
package client;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;
import __.ClientPlayHandler;
import world.BlockPos;

public final class BlockPositionPacket implements Packet {
  private transient BlockPos value;
  public static transient boolean guardFlag;

  @Override
  public strictfp void read(PacketBuffer buf) throws IOException {
    value = buf.readBlockPosition();
  }

  @Override
  public strictfp void write(PacketBuffer buf) throws IOException {
    buf.writeBlockPosition(value);
  }

  @Override
  public strictfp void process(PacketHandler handler) {
    // The cast throws ClassCastException if the handler is not a ClientPlayHandler.
    dispatch((ClientPlayHandler) handler);
  }

  public strictfp void dispatch(ClientPlayHandler handler) {
    handler.handleBlockPositionPacket(this);
  }

  public strictfp BlockPos getValue() {
    return value;
  }

  public BlockPositionPacket() {
  }
  public BlockPositionPacket(BlockPos value) {
    this.value = value;
  }
}
