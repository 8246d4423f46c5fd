// Stand-in for the graphics add-on's block matcher (custom textures and colours): a block id and the
// metadata values it takes (none given: every value). The match helpers of __/Matchers ask it.
// Other names pointed here: Component (__/Matchers).
package __;

import game.Block;
import game.BlockState;

public class BlockMatcher {
    private final int blockId;
    private final int[] metadatas;

    public BlockMatcher(int blockId, int... metadatas) {
        this.blockId = blockId;
        this.metadatas = metadatas;
    }

    public int getId() {
        return this.blockId;
    }

    /** Whether the block id is this one's and the metadata one of its values. */
    public boolean accepts(int blockId, int metadata) {
        if (blockId != this.blockId) {
            return false;
        }
        if (this.metadatas == null || this.metadatas.length == 0) {
            return true;
        }
        for (int value : this.metadatas) {
            if (value == metadata) {
                return true;
            }
        }
        return false;
    }

    public boolean accepts(BlockState state) {
        Block block = state.getBlock();
        return this.accepts(Block.getIdFromBlock(block), block.getMetaFromState(state));
    }
}
