/*
 * Routes a dispense request: a non-null FlowState array returns the stack unchanged, non-splash
 * potions go to a fallback spawner, and splash potions go to a fresh NestedRule.
 */
package __;

import common.FlowState;
import game.ItemStack;
import game.DispenseBehavior;
import game.BlockSource;
import game.ParticleSpawner;

final class ChainedDispenser implements DispenseBehavior {
    private transient ParticleSpawner fallback = new ParticleSpawner();

    @Override
    public strictfp ItemStack dispense(final BlockSource pointer, final ItemStack stack) {
        final String[] cachedStrings = FlowState.current();
        if (cachedStrings != null) {
            return stack;
        }
        // Non-splash potions skip the nested rule and use the default behavior.
        if (!PotionItem.isSplash(stack.getMetadata())) {
            return this.fallback.dispense(pointer, stack);
        }
        // A new NestedRule is built on each call, holding this dispenser and the stack.
        return new NestedRule(this, stack).dispense(pointer, stack);
    }
}
