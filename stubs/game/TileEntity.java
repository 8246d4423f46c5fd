// Stand-in for the host's block entity (tile entity) base: the extra state a block keeps at one
// position in one world, saved to and loaded from a tag. Plain: it holds and returns state. Other
// names pointed here: BlockEntity, TileEntityBase, BaseBlockEntity.
// The project's block entities name the load and save hooks in several ways (readFromNBT /
// readFromTag / load / readData / readFromNbt, and the same for writing). Each form is here; the
// forms of one hook call each other in one line (readFromNbt -> readFromNBT -> readFromTag -> load
// -> readData, writeToNbt -> writeToNBT -> writeToTag -> save -> saveAdditional -> writeData), the
// last one doing the base's own part, so an override of any form that calls super still reaches it.
package game;

import tag.CompoundTag;
import world.BlockPos;

public abstract class TileEntity {
    /** A block entity made from its saved tag. The stand-in registers no block entity kinds, so it makes none (null). */
    public static TileEntity createFromTag(CompoundTag tag) {
        return null;
    }

    public World world;
    public World level;
    public BlockPos pos = BlockPos.ZERO;
    public BlockPos position = BlockPos.ZERO;
    protected boolean removed;
    protected Block blockType;
    protected int blockMetadata = -1;

    // ---- world and position ----

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = this.level = world;
    }

    public boolean hasWorld() {
        return world != null;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockPos getPosition() {
        return pos;
    }

    public void setPos(BlockPos pos) {
        this.pos = this.position = pos;
    }

    public BlockState getBlockState() {
        return world != null ? world.getBlockState(pos) : null;
    }

    public Block getBlockType() {
        if (blockType == null && world != null) {
            blockType = world.getBlockState(pos).getBlock();
        }
        return blockType;
    }

    public Block getBlock() {
        return getBlockType();
    }

    public int getMetadata() {
        return getBlockMetadata();
    }

    /** getBlockMetadata under mod/StringDecryptor's name. */
    public int getMeta() {
        return getBlockMetadata();
    }

    /** The metadata of the block the block entity stands in (read from the world once). */
    public int getBlockMetadata() {
        if (blockMetadata == -1 && world != null) {
            BlockState state = world.getBlockState(pos);
            blockMetadata = state.getBlock().getMetaFromState(state);
        }
        return blockMetadata;
    }

    public double getDistanceSq(double x, double y, double z) {
        double dx = pos.getX() + 0.5D - x;
        double dy = pos.getY() + 0.5D - y;
        double dz = pos.getZ() + 0.5D - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceSq(double x, double y, double z) {
        return getDistanceSq(x, y, z);
    }

    /** The squared distance within which __/BlockEntityRenderDispatcher draws the block entity. PLACEHOLDER: the
     *  host's distance only outside knowledge could give: no limit. */
    public double getMaxRenderDistanceSq() {
        return Double.POSITIVE_INFINITY;
    }

    // ---- state ----

    public void markDirty() {
        setChanged();
    }

    public void setChanged() {
    }

    public boolean isInvalid() {
        return removed;
    }

    public void invalidate() {
        this.removed = true;
    }

    public void validate() {
        this.removed = false;
    }

    public void updateContainingBlockInfo() {
        this.blockType = null;
        this.blockMetadata = -1;
    }

    public boolean receiveClientEvent(int id, int type) {
        return receiveEvent(id, type);
    }

    public boolean receiveEvent(int id, int type) {
        return false;
    }

    // ---- loading ----

    public void readFromNbt(CompoundTag tag) {
        readFromNBT(tag);
    }

    public void readFromNBT(CompoundTag tag) {
        readFromTag(tag);
    }

    public void readFromTag(CompoundTag tag) {
        load(tag);
    }

    public void load(CompoundTag tag) {
        readFrom(tag);
    }

    public void readFrom(CompoundTag tag) {
        readData(tag);
    }

    public void readData(CompoundTag tag) {
        setPos(new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z")));
    }

    // ---- saving ----

    public void writeToNbt(CompoundTag tag) {
        writeToNBT(tag);
    }

    public void writeTo(CompoundTag tag) {
        writeToNBT(tag);
    }

    public void writeToNBT(CompoundTag tag) {
        writeToTag(tag);
    }

    public void writeToTag(CompoundTag tag) {
        save(tag);
    }

    public void save(CompoundTag tag) {
        saveAdditional(tag);
    }

    public void saveAdditional(CompoundTag tag) {
        writeData(tag);
    }

    public void writeData(CompoundTag tag) {
        applyTo(tag);
    }

    /** The last form of the saving chain (core/LevelEntry's name): writes the position. */
    public void applyTo(CompoundTag tag) {
        tag.setInt("x", pos.getX());
        tag.setInt("y", pos.getY());
        tag.setInt("z", pos.getZ());
    }

    public void markChanged() {
        markDirty();
    }

    // Whether only operators may set the block entity's data from an item.
    public boolean isRestricted() {
        return false;
    }

    // The packet that sends the block entity's data to the clients; none in the base.
    public __.Packet getUpdatePacket() {
        return build();
    }

    /** getUpdatePacket's last form (core/LevelEntry's name); none in the base. */
    public __.Packet build() {
        return null;
    }

    /** getUpdatePacket under tracking/TrackedCell's name. */
    public __.Packet getPacket() {
        return getUpdatePacket();
    }

    /** Adds the block entity's class and position to a crash report section (__/BlockEntityRenderDispatcher). */
    public void appendDetails(core.CrashReportCategory category) {
        category.addDetail("Name", getClass().getName());
        category.addDetail("Position", String.valueOf(getPos()));
    }
}
