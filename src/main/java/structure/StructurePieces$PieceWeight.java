package structure;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

public class StructurePieces$PieceWeight
{
    public transient int limit;
    public transient int weight;
    public transient Class target;
    public transient int count;
    public static transient boolean disabled;
    private static transient long key;
    
    public StructurePieces$PieceWeight(final Class type, final int min, final int max) {
        super();
        this.target = type;
        this.weight = min;
        this.limit = max;
    }
    
    /**
     * Returns true when limit is 0 or count is still below limit. With limit 3, count 2 gives true and
     * count 3 gives false. When Settings.labels() is non-null, the result is the low bit of limit.
     */
    public strictfp boolean test() {
        final String[] labels = FlowState.current();
        int value = this.limit;
        if (labels != null) {
            return (value & 1) != 0;
        }
        if (value == 0) {
            return true;
        }
        if (StructurePieces$PieceWeight.disabled) {
            throw null;
        }
        value = this.count;
        if (labels != null) {
            return (value & 1) != 0;
        }
        if (StructurePieces$PieceWeight.disabled) {
            throw null;
        }
        if (value < this.limit) {
            return true;
        }
        if (StructurePieces$PieceWeight.disabled) {
            throw null;
        }
        return false;
    }
    
    /**
     * n is not read, so this always gives the same answer as test().
     */
    public strictfp boolean testWith(final int n) {
        final String[] labels = FlowState.current();
        int value = this.limit;
        if (labels != null) {
            return (value & 1) != 0;
        }
        if (value == 0) {
            return true;
        }
        if (StructurePieces$PieceWeight.disabled) {
            throw null;
        }
        value = this.count;
        if (labels != null) {
            return (value & 1) != 0;
        }
        if (StructurePieces$PieceWeight.disabled) {
            throw null;
        }
        if (value < this.limit) {
            return true;
        }
        if (StructurePieces$PieceWeight.disabled) {
            throw null;
        }
        return false;
    }
    
    static {
        // Computed once, when the class loads.
        StructurePieces$PieceWeight.key = Bootstrap2.combine(0xA8F5764B025806C2L, 0x5DD013DC12B818F1L, MethodHandles.lookup().lookupClass()).update(0x94A921937C4BL);
    }

    /** testWith under the name the project's weight entries override. */
    public strictfp boolean test(final int depth) {
        return this.testWith(depth);
    }

    /** Whether one more of this piece may be placed at the given depth. */
    public strictfp boolean accepts(final int depth) {
        return this.test(depth);
    }

    /** test() under the name structure/StructurePieces calls. */
    public strictfp boolean isAvailable() {
        return this.test();
    }
}
