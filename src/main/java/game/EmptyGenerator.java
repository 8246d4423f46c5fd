/*
 * Defines a rock block that holds a SpawnerTileEntity, drops no item when broken but releases
 * experience instead, and draws as a non-opaque cube with render type 3 in the cutout layer.
 */
package game;

import java.util.Random;
import world.BlockPos;

public final class EmptyGenerator extends ContainerBlock
{
    public static transient boolean guardFlag28;

    @Override
    public strictfp Item getItemDropped(final BlockState state, final Random random, final int fortune) {
        // Together with getItem and quantityDropped returning null and zero, this means breaking
        // the block never yields an item, only the experience added below.
        return null;
    }

    @Override
    public strictfp void dropBlockAsItemWithChance(final World world, final BlockPos pos, final BlockState state, final float chance, final int fortune) {
        super.dropBlockAsItemWithChance(world, pos, state, chance, fortune);
        // Each nextInt(15) gives 0 to 14, so the experience ranges from 15 to 43; rolls of 3 and
        // 10 give 28.
        this.dropXpOnBlockBreak(world, pos, 15 + world.rand.nextInt(15) + world.rand.nextInt(15));
    }

    @Override
    public strictfp TileEntity createNewTileEntity(final World world, final int meta) {
        return new SpawnerTileEntity();
    }

    @Override
    public strictfp int getRenderType() {
        return 3;
    }

    @Override
    public strictfp RenderLayer getBlockLayer() {
        return RenderLayer.CUTOUT;
    }

    @Override
    public strictfp boolean isOpaqueCube() {
        return false;
    }

    @Override
    public strictfp Item getItem(final World world, final BlockPos pos) {
        return null;
    }

    @Override
    public strictfp int quantityDropped(final Random random) {
        return 0;
    }

    protected EmptyGenerator() {
        super(Material.ROCK);
    }
}
