// Stand-in for the host's flat-world layer: a block (with meta) repeated over a number of levels from
// its lowest y up. Other names pointed here: Entry (worldgen/Descriptor, the flat preset).
package game;

public class FlatLayer {
    private final int thickness;
    private final Block block;
    private final int meta;
    private int minY;

    public FlatLayer(int thickness, Block block) {
        this(0, thickness, block, 0);
    }

    /** The preset format version the layer was read with does not change the layer. */
    public FlatLayer(int version, int thickness, Block block, int meta) {
        this.thickness = thickness;
        this.block = block;
        this.meta = meta;
    }

    public int getThickness() {
        return thickness;
    }

    public int getSize() {
        return getThickness();
    }

    public BlockState getState() {
        return block.getStateFromMeta(meta);
    }

    public Block getBlock() {
        return block;
    }

    public int getMeta() {
        return meta;
    }

    public int getMinY() {
        return minY;
    }

    public void setMinY(int minY) {
        this.minY = minY;
    }

    public void setOffset(int minY) {
        setMinY(minY);
    }

    /** The layer as a flat preset writes it: [thickness*]block id[:meta]. */
    @Override
    public String toString() {
        String text = Integer.toString(Block.getIdFromBlock(block));
        if (thickness > 1) {
            text = thickness + "*" + text;
        }
        if (meta > 0) {
            text = text + ":" + meta;
        }
        return text;
    }

    /** getThickness under client/LayerScreen$LayerList's name. */
    public int getCount() {
        return getThickness();
    }
}
