package __;

import common.FlowState;
import game.ItemStack;
import game.Items;
import world.BlockPos;

final class ItemUseDispenser extends DefaultDispenseItemBehavior {
    private transient DefaultDispenseItemBehavior fallback = new DefaultDispenseItemBehavior();

    @Override
    public strictfp ItemStack execute(final BlockPointer pointer, final ItemStack stack) {
        final String[] cachedStrings = FlowState.current();
        // Cast fails with ClassCastException for items that are not Usable, before any other
        // check.
        final Usable usable = (Usable) stack.getItem();
        final BlockPos pos = pointer.getPos();
        final Velocity velocity = Vectors.getVelocity(pointer.getPosition());
        final BlockPos offset = pos.offset(velocity);
        if (cachedStrings != null) {
            return stack;
        }
        if (usable.canUse(pointer.getWorld(), offset)) {
            // On success the item is converted in place, count unchanged.
            stack.setItem(Items.ITEM);
            stack.subtype = 1;
            return stack;
        }
        return this.fallback.dispense(pointer, stack);
    }
}
