// Stand-in for the host's chest block: a block that carries a chest block entity. Plain: linking a
// chest to its neighbouring chest only has its block entity look for the chests beside it.
package game;

import world.BlockPos;

public class ChestBlock extends ContainerBlock {
    public ChestBlock(Material material) {
        super(material);
    }

    public void checkForSurroundingChests(World world, BlockPos pos, BlockState state) {
        TileEntity tileEntity = world.getTileEntity(pos);
        if (tileEntity instanceof ChestTileEntity) {
            ((ChestTileEntity) tileEntity).checkForAdjacentChests();
        }
    }
}
