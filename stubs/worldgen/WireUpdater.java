// Stand-in for the host's helper that drops the stacks of an inventory block entity into the world
// at its position (when the block is broken). Plain: each stack held becomes an item entity.
package worldgen;

import game.Block;
import game.Inventory;
import game.ItemStack;
import game.TileEntity;
import game.World;
import world.BlockPos;

public final class WireUpdater {
    private WireUpdater() {
    }

    public static void update(World world, BlockPos pos, TileEntity tile) {
        if (tile instanceof Inventory) {
            Inventory inventory = (Inventory) tile;
            for (int i = 0; i < inventory.getSizeInventory(); i++) {
                ItemStack stack = inventory.getStackInSlot(i);
                if (stack != null) {
                    Block.spawnAsEntity(world, pos, stack);
                }
            }
        }
    }
}
