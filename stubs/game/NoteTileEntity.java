// Stand-in for the host's note block entity: the note (0 to 24) the block plays and whether it was
// powered. changePitch raises the note by one, wrapping after 24; triggerNote sounds it as a block
// event of the block at the position when the block above is air. The instrument, which the host
// takes from the block below, is left at 0.
package game;

import tag.CompoundTag;
import world.BlockPos;

public class NoteTileEntity extends TileEntity {
    public byte note;
    public boolean powered;

    /** The next of the 25 notes (0 to 24: game/NoteBlock:343 plays note n at 2^((n - 12) / 12), two octaves). */
    public void changePitch() {
        this.note = (byte) ((this.note + 1) % 25);
        this.markDirty();
    }

    public void triggerNote(World world, BlockPos pos) {
        if (world.getBlockState(pos.up()).getBlock().getMaterial() == Material.AIR) {
            world.addBlockEvent(pos, world.getBlockState(pos).getBlock(), 0, this.note);
        }
    }

    @Override
    public void writeToNBT(CompoundTag tag) {
        super.writeToNBT(tag);
        tag.putByte("note", this.note);
    }

    @Override
    public void readFromNBT(CompoundTag tag) {
        super.readFromNBT(tag);
        this.note = tag.getByte("note");
    }
}
