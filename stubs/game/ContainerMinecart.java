// Stand-in for the host's minecart that carries an inventory (core/LinkedStrings, the chest cart, there
// extending StorageCart): its slots, the menu a player opens on it, its menu id, and what happens when
// the cart is destroyed. Plain: it holds the stacks of its slots; destroyed, it is set dead.
// Other names pointed here: ContainerEntity (game/CollectorEntity).
package game;

public abstract class ContainerMinecart extends Minecart implements Inventory {
    private ItemStack[] stacks;

    public ContainerMinecart(World world) {
        super(world);
    }

    public ContainerMinecart(World world, double x, double y, double z) {
        super(world);
        this.setPosition(x, y, z);
    }

    private ItemStack[] stacks() {
        if (stacks == null) {
            stacks = new ItemStack[getSize()];
        }
        return stacks;
    }

    @Override
    public ItemStack getStackInSlot(int index) {
        return index >= 0 && index < stacks().length ? stacks()[index] : null;
    }

    @Override
    public void setInventorySlotContents(int index, ItemStack stack) {
        if (index >= 0 && index < stacks().length) {
            stacks()[index] = stack;
        }
    }

    // The menu a player opens on the cart, over the player's inventory.
    public abstract Container createContainer(Inventory playerInventory, Player player);

    // The id of the cart's menu (by default the cart's name: game/CollectorEntity gives it as getName).
    public String getIdentifier() {
        return getName();
    }

    // The cart destroyed by the damage source (attach is the name game/CollectorEntity overrides).
    public void destroy(DamageSource cause) {
        attach(cause);
    }

    public void attach(DamageSource cause) {
        setDead();
    }

    // Drops count of the item at the offset above the cart (the entity's dropItemWithOffset).
    public ItemEntity dropItem(Item item, int count, float offsetY) {
        return dropItemWithOffset(item, count, offsetY);
    }
}
