// Stand-in for the host's ender chest inventory: a player's own slots that every ender chest opens,
// with the ender chest block entity it was last opened through (game/ObfuscatedEntityType, the ender
// chest block, sets it). Plain: it holds the stacks and that block entity.
package game;

public class EnderChestInventory extends core.SlotArray {
    private EnderChestBlockEntity associatedChest;

    public EnderChestInventory() {
        super("", false, 0); // PLACEHOLDER: its name and size only outside knowledge could give
    }

    public void setChestTileEntity(EnderChestBlockEntity chest) {
        this.associatedChest = chest;
    }

    /** setChestTileEntity under game/ObfuscatedEntityType's name. */
    public void set(EnderChestBlockEntity chest) {
        setChestTileEntity(chest);
    }

    public EnderChestBlockEntity getChestTileEntity() {
        return associatedChest;
    }
}
