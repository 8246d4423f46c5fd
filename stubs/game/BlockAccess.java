// Stand-in for the host's read-only block view of a world (the block-access interface that the
// world and a cached chunk region, game/ChunkGrid, implement). Other names pointed here: IBlockAccess, BlockView,
// WorldAccess (ChunkGrid), Surface (ColorBlender).
package game;

import world.BlockPos;

public interface BlockAccess {
    BlockState getBlockState(BlockPos pos);

    default BlockState getState(BlockPos pos) {
        return getBlockState(pos);
    }

    /** getBlockState under game/DesStrings' name. */
    default BlockState stateAt(BlockPos pos) {
        return getBlockState(pos);
    }

    TileEntity getBlockEntity(BlockPos pos);

    Biome getBiome(BlockPos pos);

    WorldType getWorldType();

    default Biome getBiomeGenForCoords(BlockPos pos) {
        return getBiome(pos);
    }

    boolean isAir(BlockPos pos);

    /** Whether the view holds nothing. */
    boolean isEmpty();

    /** The strong power the block at pos gives towards side. */
    int getPower(BlockPos pos, Direction side);

    /** Sky and block light at pos packed as the renderer reads them. */
    int getCombinedLight(BlockPos pos, int minBlockLight);
}
