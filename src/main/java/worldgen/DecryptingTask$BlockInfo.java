package worldgen;

import game.BlockState;
import tag.CompoundTag;
import world.BlockPos;

/**
 * One block the clone command copies: where it goes, its state, and its block entity's data (null
 * for a block without one).
 */
public final class DecryptingTask$BlockInfo {
    public final BlockPos pos;
    public final BlockState state;
    public final CompoundTag nbt;

    public DecryptingTask$BlockInfo(final BlockPos pos, final BlockState state, final CompoundTag nbt) {
        this.pos = pos;
        this.state = state;
        this.nbt = nbt;
    }
}
