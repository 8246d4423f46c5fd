/*
 * Creates an entity through EntityRegistry, keyed by the stack count, one block out horizontally
 * and 0.2 above the dispenser. Only when FlowState.current() is null does it set a living entity's
 * speed from the stack meta and consume one item.
 */
package __;

import common.FlowState;
import game.ItemStack;
import game.EntityRegistry;
import game.ParticleSpawner;
import game.BlockSource;
import game.Direction;
import worldgen.WireBlock;
import game.LivingEntity;

final class PushDispenser extends ParticleSpawner {
    @Override
    protected strictfp ItemStack spawn(final BlockSource pointer, final ItemStack stack) {
        final String[] cachedStrings = FlowState.current();
        final Direction facing = WireBlock.sideFromMeta(pointer.getBlockMetadata());
        final double xWithOffset = pointer.getX() + facing.getDx();
        // The height ignores the facing's vertical component and sits 0.2 above the block's
        // integer y.
        final double yWithOffset = pointer.getPos().getY() + 0.2f;
        final double zWithOffset = pointer.getZ() + facing.getDz();

        final Entity entity = EntityRegistry.create(pointer.getWorld(), stack.getCount(), xWithOffset, yWithOffset, zWithOffset);
        if (cachedStrings == null) {
            if (entity instanceof LivingEntity) {
                if (!stack.isEmpty()) {
                    ((LivingEntity) entity).setSpeed(stack.getMeta());
                }
            }
            stack.shrink(1);
        }
        return stack;
    }
}
