// Stand-in for the host's block source: a block's world and position as a dispense behaviour sees it
// (the dispenser it acts for), with its metadata and block entity. The host's interface and its plain
// implementation in one class. Other names pointed here: BlockPointer, PositionSource, TileLookup.
package game;

import world.BlockPos;

public class BlockSource {
    private final World world;
    private final BlockPos pos;

    public BlockSource(final World world, final BlockPos pos) {
        this.world = world;
        this.pos = pos;
    }

    public World getWorld() {
        return this.world;
    }

    public World getLevel() {
        return this.world;
    }

    public BlockPos getBlockPos() {
        return this.pos;
    }

    public BlockPos getPos() {
        return this.pos;
    }

    /** The x of the block's centre. */
    public double getX() {
        return this.pos.getX() + 0.5D;
    }

    public double getY() {
        return this.pos.getY() + 0.5D;
    }

    public double getZ() {
        return this.pos.getZ() + 0.5D;
    }

    /** The block's metadata (its state as a number). */
    public int getBlockMetadata() {
        final BlockState state = this.world.getBlockState(this.pos);
        return state.getBlock().getMetaFromState(state);
    }

    public int getMeta() {
        return this.getBlockMetadata();
    }

    public int getData() {
        return this.getBlockMetadata();
    }

    public int getState() {
        return this.getBlockMetadata();
    }

    public TileEntity getBlockTileEntity() {
        return this.world.getTileEntity(this.pos);
    }

    public TileEntity getTileEntity() {
        return this.getBlockTileEntity();
    }

    public TileEntity getTile() {
        return this.getBlockTileEntity();
    }
}
