// Stand-in for the host's firework rocket entity: a launched firework with the firework stack it was
// made from. Plain: it holds its position and the stack; it does not fly or explode here.
// Other name pointed here: ItemEntity (__/SpawnEntityDispenser, where it is the launched rocket).
package game;

import __.Entity;

public class FireworkRocketEntity extends Entity {
    private final ItemStack stack;

    public FireworkRocketEntity(World world, double x, double y, double z, ItemStack stack) {
        super(world);
        setPosition(x, y, z);
        this.stack = stack;
    }

    public ItemStack getStack() {
        return stack;
    }
}
