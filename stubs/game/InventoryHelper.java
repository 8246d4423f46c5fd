// Stand-in for the host's inventory helper: drops every stack of an inventory at a block position, as
// item entities at the block's centre (a broken container block's contents). Other name pointed here:
// ConnectorLinker (__/ConnectorBlock).
package game;

import world.BlockPos;

public final class InventoryHelper {
    private InventoryHelper() {
    }

    public static void dropInventoryItems(World world, BlockPos pos, Inventory inventory) {
        for (int i = 0; i < inventory.getSizeInventory(); ++i) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (stack != null) {
                world.spawnEntity(new ItemEntity(world, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, stack));
            }
        }
    }
}
