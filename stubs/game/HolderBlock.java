// Stand-in for the host's record-player block (Blocks.HOLDER): its state says whether it holds an item (HAS_ITEM)
// and insertItem puts one in (mod/StringBlock, the record item, does). Plain: it sets the flag and holds the
// stack by position; it plays nothing.
// The tree's record-player block __/GuardedBlock extends it (its storeItem is the one insertItem reaches).
package game;

import java.util.HashMap;
import java.util.Map;

import property.BooleanProperty;
import world.BlockPos;

public class HolderBlock extends Block {
    public static final BooleanProperty HAS_ITEM = BooleanProperty.create("has_item");

    private final Map<BlockPos, ItemStack> items = new HashMap<>();

    public HolderBlock() {
    }

    /** The block of a material and map colour (__/GuardedBlock's). */
    protected HolderBlock(Material material, MapColor mapColor) {
        super(material, mapColor);
    }

    public void insertItem(World world, BlockPos pos, BlockState state, ItemStack stack) {
        storeItem(world, pos, state, stack);
    }

    /** Puts the item in (insertItem under __/GuardedBlock's name, which overrides it). */
    public void storeItem(World world, BlockPos pos, BlockState state, ItemStack stack) {
        if (!world.isRemote) {
            items.put(pos, stack);
            world.setBlockState(pos, state.with(HAS_ITEM, Boolean.TRUE), 2);
        }
    }

    public ItemStack getItem(BlockPos pos) {
        return items.get(pos);
    }
}
