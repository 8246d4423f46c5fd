/*
 * Carries a batch of chunks as parallel arrays: two position ints, a flags value and a byte
 * payload for each chunk. The list constructor extracts each chunk through ChunkData. read decodes
 * all headers first and then each payload, whose length ChunkData.dataSize derives from the flag
 * bit count and the shared compressed flag. write emits the same layout. Handlers receive the
 * packet through accept.
 */
package client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;
import game.Chunk;

public final
class ChunkBulkPacket implements Packet<PacketHandler> {
  private int[] ids;

  private int[] counts;

  private ChunkData$Entry[] entries;

  private boolean compressed;

  public ChunkBulkPacket(final List<Chunk> statistics) {
    final int length = statistics.size();

    this.ids = new int[length];
    this.counts = new int[length];
    this.entries = new ChunkData$Entry[length];

    // This is taken from the first chunk only and applied to the whole batch, so an empty list
    // fails here on get(0).
    this.compressed = !statistics.get(0).world.provider.hasNoSky();

    for (int i = 0; i < length; ++i) {
      final Chunk statistic = statistics.get(i);
      final ChunkData$Entry entry =
        ChunkData.extract(statistic, true, this.compressed, 0xFFFF);

      // ids holds each chunk's xPosition and counts holds its zPosition.
      this.ids[i] = statistic.xPosition;
      this.counts[i] = statistic.zPosition;
      this.entries[i] = entry;
    }
  }

  public ChunkBulkPacket() {
    super();
  }

  /**
   * Returns the chunk identifier at the specified {@code index}.
   *
   * @param   index   Index to get.
   *
   * @return  Value.
   */

  public strictfp int idAt(final int index) {
    return this.ids[index];
  }

  /**
   * Size.
   *
   * @return  Value.
   */

  public strictfp int size() {
    return this.ids.length;
  }

  /**
   * Returns the count at the specified {@code index}.
   *
   * @param   index   Index to get.
   *
   * @return  Value.
   */

  public strictfp int countAt(final int index) {
    return this.counts[index];
  }

  /**
   * Returns the flags at the specified {@code index}.
   *
   * @param   index   Index to get.
   *
   * @return  Value.
   */

  public strictfp int flagsAt(final int index) {
    return this.entries[index].flags;
  }

  /**
   * Returns the chunk data at the specified {@code index}.
   *
   * @param   index   Index to get.
   *
   * @return  Value.
   */

  public strictfp byte[] bytesAt(final int index) {
    return this.entries[index].bytes;
  }

  @Override
  public strictfp void accept(final PacketHandler handler) {
    handler.handleChunkBulk(this);
  }

  @Override
  public strictfp void read(final PacketBuffer buf) throws IOException {
    this.compressed = buf.readBoolean();

    final int length = buf.readVarInt();

    // A negative count is rejected before any array is sized from it.
    if (length < 0) {
      throw new IOException("Invalid chunk count: " + length);
    }

    final List<Integer> readIds = new ArrayList<Integer>();
    final List<Integer> readCounts = new ArrayList<Integer>();
    final List<ChunkData$Entry> readEntries = new ArrayList<ChunkData$Entry>();

    for (int i = 0; i < length; ++i) {
      readIds.add(buf.readInt());
      readCounts.add(buf.readInt());

      final ChunkData$Entry entry = new ChunkData$Entry();
      // The mask reads the short as unsigned, 0 to 65535, so flags is never negative.
      entry.flags = buf.readShort() & 0xFFFF;
      readEntries.add(entry);
    }

    this.ids = new int[length];
    this.counts = new int[length];
    this.entries = readEntries.toArray(new ChunkData$Entry[length]);

    for (int i = 0; i < length; ++i) {
      this.ids[i] = readIds.get(i);
      this.counts[i] = readCounts.get(i);
    }

    // Payloads follow all headers, so each length is known before its bytes are read; for example,
    // flags 0x0005 has two bits set, so dataSize(2, compressed, true) gives that chunk's length.
    for (int i = 0; i < length; ++i) {
      this.entries[i].bytes = new byte[
        ChunkData.dataSize(
          java.lang.Integer.bitCount(this.entries[i].flags),
          this.compressed,
          true)
      ];
      buf.readBytes(this.entries[i].bytes);
    }
  }

  @Override
  public strictfp void write(final PacketBuffer buf) throws IOException {
    final int length = this.entries.length;

    buf.writeBoolean(this.compressed);
    buf.writeVarInt(length);

    // Headers and payloads are written in two passes to match the order read expects.
    for (int i = 0; i < this.ids.length; ++i) {
      buf.writeInt(this.ids[i]);
      buf.writeInt(this.counts[i]);
      buf.writeShort((short) (this.entries[i].flags & 0xFFFF));
    }

    for (int i = 0; i < this.ids.length; ++i) {
      buf.writeBytes(this.entries[i].bytes);
    }
  }
}
