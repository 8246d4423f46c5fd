/*
 * A network packet carrying a float start value, a tick count and a float end value. write and
 * read use the same order (float, varint, float), so a written packet reads back with identical
 * fields. process simply calls handle, which passes the packet to the handler's
 * handleValueTransition.
 */
package game;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;

public final class ValueTransitionPacket implements Packet {

  private transient float endValue;

  private transient float startValue;

  public strictfp float getEndValue() {
    return this.endValue;
  }

  public strictfp int getTickCount() {
    return this.tickCount;
  }

  private transient int tickCount;

  public static transient boolean guard;

  @Override
public strictfp void write(PacketBuffer paramMachineWrite)
    throws IOException {
    paramMachineWrite.writeFloat(this.startValue);
    // The tick count is written as a varint between the two floats. read must consume the fields
    // in exactly this order.
    paramMachineWrite.writeVarInt(this.tickCount);
    paramMachineWrite.writeFloat(this.endValue);
  }

  public strictfp void handle(PacketHandler paramEffectSetting)
  {
    paramEffectSetting.handleValueTransition(this);
  }

  @Override
public strictfp void read(PacketBuffer paramMachineRead)
    throws IOException
  {
    this.startValue = paramMachineRead.readFloat();
    this.tickCount = paramMachineRead.readVarInt();
    this.endValue = paramMachineRead.readFloat();
  }

  public strictfp float getStartValue() {
    return this.startValue;
  }

  /**
   * The no-argument constructor creates an empty packet that read fills in from the buffer.
   */
  public ValueTransitionPacket()
  {
  }

  @Override
public strictfp void process(PacketHandler paramHandler)
  {
    handle((PacketHandler) paramHandler);
  }

  public ValueTransitionPacket(float startValue, int tickCount, float endValue)
  {
    this.startValue = startValue;
    this.tickCount = tickCount;
    this.endValue = endValue;
  }
}
