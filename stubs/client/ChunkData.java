// Stand-in for the host's chunk data packet helpers: a chunk's sections serialized for the network (the
// sections picked by a bit mask; each section's blocks as two bytes a block, then the block light, then
// the sky light when sent, then the biomes of a full chunk), and the size of such data.
// Other names pointed here: ChunkData (client/ChunkBulkPacket; not game.ChunkData, the project's block array).
package client;

import game.Chunk;
import game.ChunkSection;

// Sizes from the tree: 4096 blocks a section (game/NibbleArray's 2048 bytes, a nibble a block), two bytes a
// block (the section's char data, worldgen/EncryptedResources), the chunk's 256 biome bytes (game.Chunk). The
// order of the parts is the stand-in's own: nothing in the tree reads it back.
public final class ChunkData {
    private static final int BLOCKS = 16 * 16 * 16;
    private static final int BIOMES = 16 * 16;

    private ChunkData() {
    }

    /** The number of bytes of the given number of sections, with sky light or not, with the biomes of a full chunk or not. */
    public static int dataSize(int sections, boolean skyLight, boolean fullChunk) {
        int blocks = sections * BLOCKS * 2;
        int blockLight = sections * BLOCKS / 2;
        int sky = skyLight ? sections * BLOCKS / 2 : 0;
        int biomes = fullChunk ? BIOMES : 0;
        return blocks + blockLight + sky + biomes;
    }

    /** The chunk's sections in the mask (a full chunk: only the non-empty ones) serialized as dataSize lays them out. */
    public static ChunkData$Entry extract(Chunk chunk, boolean fullChunk, boolean skyLight, int mask) {
        ChunkSection[] sections = chunk.getSections();
        ChunkData$Entry entry = new ChunkData$Entry();
        java.util.List<ChunkSection> picked = new java.util.ArrayList<>();
        for (int i = 0; i < sections.length; i++) {
            ChunkSection section = sections[i];
            if (section != null && (!fullChunk || !section.isEmpty()) && (mask & 1 << i) != 0) {
                entry.flags |= 1 << i;
                picked.add(section);
            }
        }
        entry.bytes = new byte[dataSize(picked.size(), skyLight, fullChunk)];
        int offset = 0;
        for (ChunkSection section : picked) {
            for (char block : section.getData()) {
                entry.bytes[offset++] = (byte) (block & 255);
                entry.bytes[offset++] = (byte) (block >> 8 & 255);
            }
        }
        for (ChunkSection section : picked) {
            offset = copy(section.getBlockLight().getData(), entry.bytes, offset);
        }
        if (skyLight) {
            for (ChunkSection section : picked) {
                offset = copy(section.getSkyLight().getData(), entry.bytes, offset);
            }
        }
        if (fullChunk) {
            copy(chunk.getBiomeArray(), entry.bytes, offset);
        }
        return entry;
    }

    private static int copy(byte[] from, byte[] to, int offset) {
        System.arraycopy(from, 0, to, offset, from.length);
        return offset + from.length;
    }
}
