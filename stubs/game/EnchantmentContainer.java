// Stand-in for the host's enchanting table menu: the menu an enchanting table block entity opens,
// with the player's inventory, the world and the table's position. Plain: it holds them; it makes
// no enchantment offers.
// Other name pointed here: BookContainer (game/BookTileEntity).
package game;

import world.BlockPos;

public class EnchantmentContainer extends Container {
    public final PlayerInventory playerInventory;
    public final World world;
    public final BlockPos position;

    public EnchantmentContainer(PlayerInventory playerInventory, World world, BlockPos position) {
        this.playerInventory = playerInventory;
        this.world = world;
        this.position = position;
    }
}
