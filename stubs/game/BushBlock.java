// Stand-in for the host's plant block base: a block that stands on a soil block (grass, dirt or
// farmland unless a subclass says otherwise) and can stay only while that soil is below it.
// canPlaceOn and canPlaceBlockOn are the two names the plants override for the soil test.
// Other names pointed here: Bush, PlantBlock (game/CropBlock).
package game;

import world.BlockPos;

public class BushBlock extends Block {
    public BushBlock() {
        this(Material.PLANTS);
    }

    public BushBlock(Material material) {
        super(material);
    }

    public BushBlock(Material material, MapColor mapColor) {
        super(material, mapColor);
    }

    @Override
    protected boolean canPlaceOn(Block ground) {
        return canPlaceBlockOn(ground);
    }

    protected boolean canPlaceBlockOn(Block ground) {
        return isSpreadable(ground);
    }

    /** canPlaceBlockOn under game/FlammablePlant's name. */
    protected boolean isSpreadable(Block ground) {
        return ground == Blocks.GRASS || ground == Blocks.DIRT || ground == Blocks.FARMLAND;
    }

    @Override
    public boolean canPlaceBlockAt(World world, BlockPos pos) {
        return isFlammable(world, pos);
    }

    /** canPlaceBlockAt under game/FlammablePlant's name. */
    public boolean isFlammable(World world, BlockPos pos) {
        return super.canPlaceBlockAt(world, pos) && canPlaceOn(world.getBlockState(pos.down()).getBlock());
    }

    @Override
    public boolean canBlockStay(World world, BlockPos pos, BlockState state) {
        return canBurn(world, pos, state);
    }

    /** canBlockStay under game/FlammablePlant's name. */
    public boolean canBurn(World world, BlockPos pos, BlockState state) {
        return canPlaceOn(world.getBlockState(pos.down()).getBlock());
    }
}
