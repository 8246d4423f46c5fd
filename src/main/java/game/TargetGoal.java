/*
 * Decides whether the creature's target search may start, gated on its owner's brightness. When no
 * FlowState token is set, it starts only in darkness and only if the superclass check also passes.
 * With a token set, it returns true for any brightness other than exactly 0.5, because -1 & 1 and
 * 1 & 1 are both 1.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

final class TargetGoal extends TargetSearch
{
    public static transient boolean guard;
    private static transient long classKey = Bootstrap2.combine(0x6b83606e8b365936L ^ 0xcfb5a3c43ae99a2fL,
            0x401c92f1c8537185L ^ 0xc00880dfc4131b00L, MethodHandles.lookup().lookupClass())
            .update(0x600796b0cb51730bL ^ 0x60073af66d9a5ba8L);
    
    @Override
    public strictfp boolean shouldExecute() {
        final String[] b = FlowState.current();
        final float brightness = this.taskOwner.getBrightness(1.0f);
        // Brightness is mapped to 1 above 0.5, 0 at exactly 0.5 and -1 below.
        final int comparison = brightness > 0.5f ? 1 : brightness == 0.5f ? 0 : -1;
        if (b != null) {
            return (comparison & 1) != 0;
        }
        // only targets while the brightness is below 0.5
        if (comparison >= 0) {
            return false;
        }
        if (TargetGoal.guard) {
            throw null;
        }
        // The superclass search runs only after the brightness check has passed.
        final boolean canTarget = super.shouldExecute();
        if (TargetGoal.guard) {
            throw null;
        }
        if (!canTarget) {
            return false;
        }
        if (TargetGoal.guard) {
            throw null;
        }
        return true;
    }
    
    public TargetGoal(final Creature creature, final Class oclass) {
        super(creature, oclass, true);
    }
}
