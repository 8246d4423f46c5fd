/*
 * Accepts or rejects a structure piece by trying the inherited weight test first and, when that
 * fails, comparing the argument with a fixed bound. The static key is computed once at class load
 * through Bootstrap2. A non-null FlowState array ends each checkpoint with the current value, and
 * the disabled flag makes the later steps throw.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import structure.StructurePieces$PieceWeight;

public final class SolidRoomRule extends StructurePieces$PieceWeight {

    private static transient long key =
        Bootstrap2.combine(0x280b4d76714d04d2L ^ 0xd28c8034a5207a3bL, 0xf6e6004380c175dL ^ 0x56689830f26193a1L, MethodHandles.lookup().lookupClass()).update(0x2b078854be67b9bfL ^ 0x2b074e63e147babdL);

    /**
     * Returns its argument unchanged, so throw rethrow(e) rethrows the same FlowException.
     */
    private static final strictfp FlowException rethrow(final FlowException e) {
        return e;
    }

/**
 * When set, test throws a NullPointerException after the inherited check instead of deciding.
 */
public static transient boolean disabled;
    public SolidRoomRule(final Class type, final int min, final int max) {
        super(type, min, max);
    }

    
    @Override    
    public strictfp boolean test(final int x) {long mask = key ^ (0xc061e21dd4f537c9L ^ 0xc061f880dc5b029cL);
        String[] flags = FlowState.current();
        try {
            // The inherited result is kept as 1 or 0 so the same variable can later hold x.
            int result = super.test(x) ? 1 : 0;
            if(flags != null) return result != 0;
            if(result != 0) return (int) ((long) -1329280746 ^ -1329280745) != 0;
            // throw null raises a NullPointerException, which the FlowException handler does not
            // catch.
            if(disabled) throw null;
            result = x;
            if(flags != null) return result != 0;
            if(disabled) throw null;
            // Arguments at or below the bound give the same fixed result as a passing inherited
            // test; larger ones fall through to the fixed result below.
            if(result <= (int) ((long) 888376310 ^ 888376306)) return (int) ((long) -1329280746 ^ -1329280745) != 0;
            if(disabled) throw null;
            return (int) ((long) -1983318429 ^ -1983318429) != 0;
        } catch( FlowException e) { throw rethrow(e);}
    }
}
