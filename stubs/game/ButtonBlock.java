// Stand-in for the host's button block: here only its check whether a button (or a lever, game/DesStrings)
// can hang on the block its side points to: on a floor block with a solid top, else on a normal cube.
// Other names pointed here: Kinds (game/DesStrings).
package game;

import world.BlockPos;

public abstract class ButtonBlock extends Block {
    protected ButtonBlock(Material material) {
        super(material);
    }

    /** Whether a button at pos can hang on the block the side points to. */
    public static boolean matches(World world, BlockPos pos, Direction side) {
        BlockPos support = pos.offset(side);
        return side == Direction.DOWN ? World.hasSolidTop(world, support)
                : world.getBlockState(support).getBlock().isNormalCube();
    }
}
