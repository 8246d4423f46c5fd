/*
 * Creates a FireworkRocketEntity carrying the stack, one block out horizontally along the facing
 * and 0.2 above the dispenser's block y, then consumes one item; reset plays world event 1002 at
 * the dispenser.
 */
package __;

import game.ItemStack;
import game.Direction;
import game.ParticleSpawner;
import game.BlockSource;
import game.FireworkRocketEntity;

final class SpawnEntityDispenser extends ParticleSpawner {
    @Override
    protected strictfp ItemStack spawn(final BlockSource pointer, final ItemStack stack) {
        // Only the low three bits of the state pick the direction, so byIndex always receives a
        // value from 0 to 7.
        final Direction velocity = Direction.byIndex(pointer.getState() & 7);
        final double xWithOffset = pointer.getX() + velocity.getOffsetX();
        final double yWithOffset = pointer.getPos().getY() + 0.2f;
        final double zWithOffset = pointer.getZ() + velocity.getOffsetZ();
        final FireworkRocketEntity entity = new FireworkRocketEntity(pointer.getWorld(), xWithOffset, yWithOffset, zWithOffset, stack);
        pointer.getWorld().spawnEntity(entity);
        stack.shrink(1);
        return stack;
    }

    @Override
    protected strictfp void reset(final BlockSource pointer) {
        pointer.getWorld().playEvent(1002, pointer.getPos(), 0);
    }
}
