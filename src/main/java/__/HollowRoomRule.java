/*
 * Decides whether a structure piece may be chosen: it tries the inherited weight test first and,
 * only if that fails, compares the argument with a fixed bound. A non-null array from
 * FlowState.current() makes test return the value computed so far at each checkpoint. The disabled
 * flag turns the later steps into a NullPointerException.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import structure.StructurePieces$PieceWeight;

/**
 * When set, each guarded step in test throws a NullPointerException instead of deciding.
 */
public final class HollowRoomRule extends StructurePieces$PieceWeight {public static transient boolean disabled;

/**
 * Returns its argument unchanged, so throw rethrow(e) rethrows the same FlowException.
 */
private static final strictfp FlowException rethrow(final FlowException e) {
    return e;
}

public HollowRoomRule(final Class type, final int min, final int max) {
    super(type, min, max);
}


@Override
public strictfp boolean test(final int x) {
        long mask = key ^ (0x35a0cea377e103beL ^ 0x35a0e3c7759311adL);
        // Read once per call; a non-null array ends the method at the next checkpoint with the
        // value held at that point.
        String[] flags = FlowState.current();
        try {
            int result = super.test(x) ? 1 : 0;
            if(flags != null) return result != 0;
            // A passing inherited test gives a fixed result without looking at x.
            if(result != 0) return (int) ((long) -986645214 ^ -986645213) != 0;
            // throw null raises a NullPointerException, which escapes the FlowException handler.
            if(disabled) throw null;
            // The variable now holds the argument, so the next checkpoint returns whether x is
            // non-zero.
            result = x;
            if(flags != null) return result != 0;
            if(disabled) throw null;
            if(result <= (int) ((long) 1952721295 ^ 1952721290)) return (int) ((long) -986645214 ^ -986645213) != 0;
            if(disabled) throw null;
            return (int) ((long) -558838887 ^ -558838887) != 0;
        } catch( FlowException e) { throw rethrow(e);}
}private static transient long key = Bootstrap2.combine(0x6f90acc43088f1c1L ^ 0x6d07b8c3505ee169L, 0xffc55ebd199ff80aL ^ 0x73b1367c0291750cL, MethodHandles.lookup().lookupClass()).update(0x2e9094ab124ae7b4L ^ 0x2e9065c0e4006d0bL);
}
