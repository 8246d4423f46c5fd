/*
 * Uses a bucket item on the block the dispenser faces. When its check on that position passes, the
 * same stack is changed in place to Items.ITEM with subtype 1; otherwise a fallback spawner
 * handles it.
 */
package __;

import game.ParticleSpawner;
import game.BlockSource;
import game.Direction;

import common.FlowState;
import game.ItemStack;
import game.Items;
import world.BlockPos;

final class ItemUseDispenser extends ParticleSpawner {
    private transient ParticleSpawner fallback = new ParticleSpawner();

    @Override
    public strictfp ItemStack spawn(final BlockSource pointer, final ItemStack stack) {
        final String[] cachedStrings = FlowState.current();
        // The item must be a BucketItem, or this cast throws before any other step runs.
        final BucketItem usable = (BucketItem) stack.getItem();
        final BlockPos pos = pointer.getPos();
        final Direction velocity = Direction.byIndex(pointer.getBlockMetadata() & 7);
        final BlockPos offset = pos.offset(velocity);
        if (cachedStrings != null) {
            return stack;
        }
        if (usable.check(pointer.getWorld(), offset)) {
            stack.setItem(Items.ITEM);
            stack.subtype = 1;
            return stack;
        }
        return this.fallback.dispense(pointer, stack);
    }
}
