package __;

import common.FlowState;
import game.ItemStack;

final class ChainedDispenser implements Dispenser {
    private transient DefaultDispenseItemBehavior fallback = new DefaultDispenseItemBehavior();

    @Override
    public strictfp ItemStack dispense(final BlockPointer pointer, final ItemStack stack) {
        final String[] cachedStrings = FlowState.current();
        // With cached strings present the stack is returned untouched.
        if (cachedStrings != null) {
            return stack;
        }
        // Rejected counts skip the nested rule and use the default behavior.
        if (!ItemUtils.canUseItem(stack.getCount())) {
            return this.fallback.dispense(pointer, stack);
        }
        return new NestedRule(this, stack).dispense(pointer, stack);
    }
}
