/*
 * Navigator task that toggles a node at its location when it starts, and toggles it again on reset
 * when enabled. start sets a tick countdown, each tick lowers it before the base tick runs, and
 * shouldContinue ends the task once the countdown runs out.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.AbstractNavigator;
import __.Mob;

public final class TimedToggleTask extends AbstractNavigator
{
    transient boolean enabled;
    private static transient long classKey = Bootstrap2.combine(0x67d0665d93cb4558L ^ 0x65446201c1a9a65bL,
            0xd74b1f3d7ae2681aL ^ 0x72c593177cd6283bL, MethodHandles.lookup().lookupClass())
            .update(0x4680f2fb0288e06dL ^ 0x468050c249c2fe22L);
    public static transient boolean tamperFlag;
    /**
     * Countdown of ticks left: set in start, decreased in tick, checked in shouldContinue.
     */
    transient int remaining;
    
    @Override
    public strictfp boolean shouldContinue()
    {
        long key = classKey ^ (0x585b140bd140c8b9L ^ 0x585b7eea5e32100eL);
        String[] strings = FlowState.current();
        try {
            if (strings != null) return enabled;
            // A disabled task stops at once.
            if (!enabled) return (int)((long)1600236692 ^ 1600236692) != 0;
            if (tamperFlag) throw null;
            int ticks = remaining;
            if (strings != null) return ticks != 0;
            if (tamperFlag) throw null;
            // Zero or negative means the countdown is spent, so the task stops even if the base
            // navigator would go on.
            if (ticks <= 0) return (int)((long)1600236692 ^ 1600236692) != 0;
            if (tamperFlag) throw null;
            boolean result = super.shouldContinue();
            if (strings != null) return result;
            if (tamperFlag) throw null;
            // Otherwise the base navigator's decision ends the task.
            if (!result) return (int)((long)1600236692 ^ 1600236692) != 0;
            if (tamperFlag) throw null;
            return (int)((long)-1879145633 ^ -1879145634) != 0;
        }
        catch (FlowException caught) {
            final FlowException failure = caught;
            throw passThrough(failure);
        }
    }
    
    @Override
    public strictfp void tick()
    {
        // Decreases before super.tick, so the base tick sees the updated count.
        remaining -= (int)((long)838532692 ^ 838532693);
        super.tick();
    }
    
    @Override
    public strictfp void reset()
    {
        long key = classKey ^ (0x8daecb30e0151f88L ^ 0x8daedc1422e4c8f8L);
        String[] strings = FlowState.current();
        try {
            // Disabled tasks leave the node as it is on reset; start still toggles it regardless
            // of enabled.
            if (strings == null) if (!enabled) return;
        }
        catch (FlowException caught) {
            final FlowException failure = caught;
            throw passThrough(failure);
        }
        try {
            if (strings == null) if (TimedToggleTask.tamperFlag) {
                throw null;
            }
        }
        catch (FlowException caught) {
            final FlowException failure2 = caught;
            throw passThrough(failure2);
        }
        node.toggle(owner.world, location, (int)((long)1037635025 ^ 1037635025) != 0);
    }
    
    @Override
    public strictfp void start()
    {
        // Restarting always refills the countdown, so one task can run several times.
        remaining = (int)((long)1967851899 ^ 1967851887);
        node.toggle(owner.world, location, (int)((long)768584820 ^ 768584821) != 0);
    }
    
    public TimedToggleTask(final Mob player, final boolean enabled)
    {
        super(player);
        // owner is assigned again after super, so it is set here even if the base constructor does
        // not set it.
        this.owner = player;
        this.enabled = enabled;
    }
    
    private static final strictfp FlowException passThrough(final FlowException failure) {
        return failure;
    }
}
