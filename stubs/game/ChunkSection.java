// Stand-in for the host's chunk section: one 16x16x16 slice of a chunk's column at a y base, its
// block data (one char a block: block id and metadata), and its block light and sky light nibble
// arrays (game/NibbleArray). Plain: it holds what is set; recalculate counts the non-empty blocks.
// Other names pointed here: ChunkSection (worldgen/EncryptedResources).
package game;

public class ChunkSection {
    private final int yBase;
    private char[] data = new char[4096]; // a block each: game/NibbleArray holds 2048 bytes, a nibble a block
    private NibbleArray blockLight = new NibbleArray();
    private NibbleArray skyLight;
    private int blockCount;

    public ChunkSection(int yBase, boolean hasSkyLight) {
        this.yBase = yBase;
        if (hasSkyLight) {
            this.skyLight = new NibbleArray();
        }
    }

    public int getYBase() {
        return yBase;
    }

    public char[] getData() {
        return data;
    }

    public void setData(char[] data) {
        this.data = data;
    }

    public NibbleArray getBlockLight() {
        return blockLight;
    }

    public void setBlockLight(NibbleArray blockLight) {
        this.blockLight = blockLight;
    }

    public NibbleArray getSkyLight() {
        return skyLight;
    }

    public void setSkyLight(NibbleArray skyLight) {
        this.skyLight = skyLight;
    }

    /** Counts the blocks of the section that are not empty (data not 0). */
    public void recalculate() {
        int count = 0;
        for (char c : data) {
            if (c != 0) {
                count++;
            }
        }
        blockCount = count;
    }

    public boolean isEmpty() {
        return blockCount == 0;
    }
}
