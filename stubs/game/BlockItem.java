// Stand-in for the host's block item: the item that stands for a block (placed by the block items of
// the project, which override onItemUse). applyStackData copies the block-entity data a stack carries
// (its block-entity compound, position keys aside) onto the block entity at a position. PLACEHOLDER: the
// compound's key only outside knowledge could give (the tree's own readers hide theirs): BLOCK_ENTITY_KEY.
// Other names pointed here: ItemBlock (game/NameFormatter).
package game;

import tag.CompoundTag;
import world.BlockPos;

public class BlockItem extends Item {
    protected final Block block;
    private static final String BLOCK_ENTITY_KEY = "blockEntity";

    public BlockItem(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return this.block;
    }

    /** Whether the stack carried block-entity data that was copied onto the block entity at pos. */
    public static boolean applyStackData(World world, Player player, BlockPos pos, ItemStack stack) {
        CompoundTag data = stack == null ? null : stack.getSubCompound(BLOCK_ENTITY_KEY, false);
        TileEntity tileEntity = data == null ? null : world.getTileEntity(pos);
        if (tileEntity == null) {
            return false;
        }
        CompoundTag merged = new CompoundTag();
        tileEntity.writeToNBT(merged);
        for (String key : data.getKeys()) {
            if (!key.equals("x") && !key.equals("y") && !key.equals("z")) {
                merged.put(key, data.get(key).copy());
            }
        }
        tileEntity.readFromNBT(merged);
        tileEntity.markDirty();
        return true;
    }

    /** Whether the block may be placed against the side of pos: at pos if that block can be replaced,
     *  else beside it on that side. */
    public boolean canPlaceBlockOnSide(World world, BlockPos pos, Direction side, Player player, ItemStack stack) {
        BlockPos at = world.getBlockState(pos).getBlock().isReplaceable(world, pos) ? pos : pos.offset(side);
        return world.canPlace(this.block, at, false, side, null, stack);
    }

    /** canPlaceBlockOnSide under game/Placer's name. */
    public boolean place(World world, BlockPos pos, Direction side, Player player, ItemStack stack) {
        return canPlaceBlockOnSide(world, pos, side, player, stack);
    }
}
