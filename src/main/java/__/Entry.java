/*
 * Carries a player-settings packet made of a name, a level byte, a chat visibility, a boolean flag
 * and a count. write and read handle the fields in the same order, so a round trip restores them,
 * and accept hands the packet to a ServerPlayListener.
 */
package __;

import java.io.IOException;
import game.Player.ChatVisibility;
import game.ServerPlayListener;

public final class Entry implements Packet {
  public static transient boolean haltFlag;
  private transient int count;
  private transient ChatVisibility kind;
  private transient boolean flag;
  private transient int level;
  private transient String name;

  public strictfp ChatVisibility getType() {
    return this.kind;
  }

  public strictfp void accept(ServerPlayListener visitor) {
    visitor.accept(this);
  }

  public strictfp int getCount() {
    return this.count;
  }

  public Entry(String name, int level, ChatVisibility kind, boolean flag, int count) {
    this.name = name;
    this.level = level;
    this.kind = kind;
    this.flag = flag;
    this.count = count;
  }

  @Override
  public strictfp void accept(PacketHandler visitable) {
    // The cast throws ClassCastException if the handler is not a ServerPlayListener.
    this.accept((ServerPlayListener)visitable);
  }

  public strictfp String getName() {
    return this.name;
  }

  @Override
  public strictfp void write(PacketBuffer stream) throws IOException {
    stream.writeString(this.name);
    stream.writeByte(this.level);
    // Visibility travels as its id byte, and read maps it back with ChatVisibility.fromId.
    stream.writeByte(this.kind.getId());
    stream.writeBoolean(this.flag);
    stream.writeByte(this.count);
  }

  public Entry() {
  }

  @Override
  public strictfp void read(PacketBuffer stream) throws IOException {
    this.name = stream.readString((int)((long)-384890989 ^ 0L ^ (long)-384890988));
    this.level = stream.readByte();
    this.kind = ChatVisibility.fromId(stream.readByte());
    this.flag = stream.readBoolean();
    // Count is read back unsigned while level is read signed, so a count above 127 written with
    // writeByte comes back positive.
    this.count = stream.readUnsignedByte();
  }

  public strictfp boolean isFlag() {
    return this.flag;
  }
}
