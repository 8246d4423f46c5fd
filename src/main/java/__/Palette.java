/*
 * Encodes a list of block states at positions for one chunk. read and write share one layout: two
 * ints for the chunk coordinates, a varint count, then for each entry a short packed position and
 * a varint registry id of its state. The chunk constructor builds entries by looking each state up
 * in the chunk. The no-argument constructor leaves the fields empty until read fills them. accept
 * hands this instance to a ClientPlayHandler.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;
import game.Block;
import game.BlockState;
import game.Chunk;
import game.ChunkPos;

public final strictfp class Palette implements Packet
{
  private transient ChunkPos dimensions;
  private transient Palette$Entry[] entries;
  private static transient long seed = Bootstrap2.combine(0x4144363C0AE48AF0L ^ 0x2E466F21D68BBAF8L,
      0xD98741956A73FFD8L ^ 0xDEA812FF2552489CL, MethodHandles.lookup().lookupClass())
      .update(0x51ECFC498658892CL ^ 0x51ECCC6CBF3F63F7L);
  public static transient boolean guard;
  
  @Override
  public strictfp void accept( final PacketHandler handler) {
    // Any handler that is not a ClientPlayHandler causes a ClassCastException here.
    this.accept((ClientPlayHandler)handler);
  }
  
  public Palette() {
  }
  
  @Override
  public strictfp void read(final PacketBuffer packet) throws IOException {
    final long state = Palette.seed ^ 0xC63061C60B729FF7L ^ 0xC6300B8DB5D95708L;
    this.dimensions = new ChunkPos(packet.readInt(), packet.readInt());
    final String[] keys = FlowState.current();
    final int count = packet.readVarInt();
    // A negative count is rejected before any entry is read. A count of zero yields an empty
    // array.
    if (count < 0) {
      throw new IOException("Invalid entry count: " + count);
    }
    final List<Palette$Entry> readEntries = new ArrayList<>();
    int j = 0;
    boolean skipCheck = keys != null;
    while (true) {
      if (!skipCheck && j >= count) {
        if (keys == null) {
          // Entries are gathered in a list and stored as an array only after all of them are read,
          // so an IOException partway through leaves entries unchanged.
          this.entries = readEntries.toArray(new Palette$Entry[0]);
          return;
        }
      } else {
        // Java evaluates arguments left to right, so the short id is read before the varint state
        // id, matching the order write uses.
        readEntries.add(new Palette$Entry(this, packet.readShort(), (BlockState)Block.registry.get(packet.readVarInt())));
        if (Palette.guard) {
          throw null;
        }
      }
      skipCheck = false;
      ++j;
    }
  }
  
  private static final strictfp Exception passThrough(final Exception e) {
    return e;
  }
  
  static final strictfp ChunkPos getDimensions(final Palette palette) {
    return palette.dimensions;
  }
  
  public  strictfp Palette$Entry[] getEntries() {
    return this.entries;
  }
  
  /**
   * ids must hold at least index elements. dimensions is set first because each entry's getPos
   * reads it while the entry looks up its state in context.
   */
  public Palette( final int index,  final short[] ids,  final Chunk context) {
     this.dimensions = new ChunkPos(context.xPosition, context.zPosition);
     this.entries = new Palette$Entry[index];
     int j = 0;
     if (Palette.guard) {
         throw null;
     }
     while (j < this.entries.length) {
         this.entries[j] = new Palette$Entry(this, ids[j], context);
         ++j;
     }
 }
  
  @Override
  public strictfp void write(final PacketBuffer packet) throws IOException {
    final long state = Palette.seed ^ 0xE5C3539B915E37CDL ^ 0xE5C327246FE0556CL;
    final String[] keys = FlowState.current();
    packet.writeInt(this.dimensions.width);
    packet.writeInt(this.dimensions.height);
    // The count comes from the array length, so read gets back exactly as many entries as are
    // written here.
    packet.writeVarInt(this.entries.length);
    final Palette$Entry[] entries = this.entries;
    final int length = entries.length;
    boolean skipCheck = keys != null;
    for (int i = 0; skipCheck || i < length; i++) {
      skipCheck = false;
      final Palette$Entry entry = entries[i];
      packet.writeShort(entry.getId());
      // Block.registry.getId maps the state to the number that read turns back into a state with
      // Block.registry.get.
      packet.writeVarInt(Block.registry.getId(entry.getLocation()));
    }
  }
  
  public strictfp void accept( final ClientPlayHandler visitor) {
    visitor.visit(this);
  }
}
