// Stand-in for the host's pressure-plate block base: a plate whose redstone strength comes from what
// stands on it (client/ThreadDecoder, the weighted plate, extends it). Plain: the strength hooks the
// plates override, and the box where the plate senses entities (here the plate's whole block cell).
package game;

import geometry.BoundingBox;
import world.BlockPos;

public abstract class PressurePlateBase extends Block {
    protected PressurePlateBase(Material material) {
        super(material);
    }

    protected PressurePlateBase(Material material, MapColor mapColor) {
        super(material, mapColor);
    }

    /** The strength the plate's state holds. */
    protected abstract int getRedstoneStrength(BlockState state);

    /** The state holding the given strength. */
    protected abstract BlockState setRedstoneStrength(BlockState state, int strength);

    /** The strength from what stands on the plate at pos now. */
    protected abstract int computeRedstoneStrength(World world, BlockPos pos);

    /** The box where the plate at pos senses entities: the block cell at pos. */
    protected BoundingBox getSensitiveBox(BlockPos pos) {
        return new BoundingBox(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }
}
