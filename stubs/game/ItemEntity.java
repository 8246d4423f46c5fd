// Stand-in for the host's item entity: an item stack lying in the world, with the delay before it
// can be picked up and its age. Plain: it holds and returns state.
package game;

import __.Entity;

public class ItemEntity extends Entity {
    private ItemStack stack;
    public int pickupDelay;
    public int age;
    /** The phase of its hovering bob and spin (radians, random for each item entity). */
    public float hoverStart = (float) (Math.random() * Math.PI * 2.0D);

    public ItemEntity(World world) {
        super(world);
        setSize(0.25F, 0.25F);
    }

    public ItemEntity(World world, double x, double y, double z) {
        this(world);
        setPosition(x, y, z);
    }

    public ItemEntity(World world, double x, double y, double z, ItemStack stack) {
        this(world, x, y, z);
        this.stack = stack;
    }

    public ItemStack getEntityItem() {
        return stack;
    }

    public ItemStack getItem() {
        return stack;
    }

    public ItemStack getStack() {
        return stack;
    }

    public void setEntityItemStack(ItemStack stack) {
        this.stack = stack;
    }

    public void setPickupDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    public void setDefaultPickupDelay() {
        setPickupDelay(10);
    }

    /** setDefaultPickupDelay under game/Emitter's name. */
    public void spawn() {
        setDefaultPickupDelay();
    }

    public boolean cannotPickup() {
        return pickupDelay > 0;
    }
}
