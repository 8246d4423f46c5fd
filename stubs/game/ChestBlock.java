// Stand-in for the host's chest block: a block that carries a chest block entity. Plain: linking a
// chest to its neighbouring chest only has its block entity look for the chests beside it.
package game;

import world.BlockPos;

public class ChestBlock extends ContainerBlock {
    // The way the chest faces (core/LinkedStrings, the chest cart, draws its chest facing north).
    public static final property.DirectionProperty FACING = property.DirectionProperty.create("facing");

    public ChestBlock(Material material) {
        super(material);
    }

    public void checkForSurroundingChests(World world, BlockPos pos, BlockState state) {
        TileEntity tileEntity = world.getTileEntity(pos);
        if (tileEntity instanceof ChestTileEntity) {
            ((ChestTileEntity) tileEntity).checkForAdjacentChests();
        }
    }

    /** The container of the chest at pos (the block entity there when it is one); the stand-in joins no double chests. */
    public LockableContainer getLockableContainer(World world, BlockPos pos) {
        TileEntity tileEntity = world.getTileEntity(pos);
        return tileEntity instanceof LockableContainer ? (LockableContainer) tileEntity : null;
    }

    /** The inventory of the chest at the position (its block entity), or null (game/HopperBlockEntity). */
    public Inventory getContainer(World world, BlockPos pos) {
        TileEntity entity = world.getBlockEntity(pos);
        return entity instanceof Inventory ? (Inventory) entity : null;
    }
}
