package game;

import geometry.BoundingBox;
import mod.core.Event;
import world.BlockPos;

/**
 * Posted when a liquid block is asked for its collision box: the box starts as the block's own
 * (none for a liquid) and a module may set another; cancelled, the block has no box.
 */
public final class CollisionBoxQuery extends Event {

    private final Block block;
    private final BlockPos pos;
    private BoundingBox boundingBox;

    public CollisionBoxQuery(Block block, BlockPos pos, BoundingBox boundingBox) {
        this.block = block;
        this.pos = pos;
        this.boundingBox = boundingBox;
    }

    public Block getBlock() {
        return block;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }
}
