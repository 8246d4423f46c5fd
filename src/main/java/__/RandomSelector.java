/*
 * Chooses between an empty result and a result holding this selector. With no names from
 * FlowState.current(), roll is drawn from rng over a range derived from remaining, which is capped
 * first. With names present, roll is remaining itself. A roll of zero gives Results.EMPTY, and
 * outcome always returns Outcome.DEFAULT.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import unresolved.randomselector.Selector;

/**
 * A random selector.
 */
public final class RandomSelector extends Selector {

    private static transient long rngSeed = Bootstrap2.combine(0x57903299906b95a9L ^ 0xf67e2331015d8972L, 0xaef3a63ca402cab0L ^ 0xd375ee7f61cb967eL, MethodHandles.lookup().lookupClass()).update(0xc6762e85565925d5L ^ 0xc676390e5d1e774fL);

    @Override
    public strictfp Result pick(Request request, Random rng, int remaining) {
        int bound = remaining;
        long key = rngSeed ^ (0x4179b550933102ddL ^ 0x4179c3d331ff030bL);
        String[] names = FlowState.current();
        // Starts as remaining, so with names present no random draw happens.
        int roll = bound;
        if (names == null) {
            // clamp so the random range stays positive
            if (bound > (int) ((long) -1702029246 ^ -1702029247)) {
                // Read only when the cap applies.
                if (failed) {
                    throw null;
                }
                bound = (int) ((long) 947498591 ^ 947498588);
            }
            roll = rng.nextInt((int) ((long) -1724776816 ^ -1724776806) - bound * (int) ((long) -1712927417 ^ -1712927420));
        }
        // Zero from either path, a drawn value or remaining itself, gives the empty result.
        if (roll == 0) {
            if (failed) {
                throw null;
            }
            return Results.EMPTY;
        }
        return Result.of(this);
    }

    @Override
    public strictfp Outcome outcome(Request request) {
        return Outcome.DEFAULT;
    }

    /**
     * Static, so one flag is shared by every instance.
     */
    public static transient boolean failed;
}
