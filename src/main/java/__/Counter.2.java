package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

public final class Counter
{
    public transient int max;
    public transient int min;
    public transient Class type;
    public transient int offset;
    public static transient boolean disabled;
    private static transient long key;
    
    public Counter(final Class type, final int min, final int max) {
        super();
        this.type = type;
        this.min = min;
        this.max = max;
    }
    
    /**
     * Returns true when max is 0 or offset is still below max. With max 3, offset 2 gives true and
     * offset 3 gives false. When Settings.labels() is non-null, the result is the low bit of max.
     */
    public strictfp boolean test() {
        final String[] labels = FlowState.current();
        int value = this.max;
        if (labels != null) {
            return (value & 1) != 0;
        }
        if (value == 0) {
            return true;
        }
        if (Counter.disabled) {
            throw null;
        }
        value = this.offset;
        if (labels != null) {
            return (value & 1) != 0;
        }
        if (Counter.disabled) {
            throw null;
        }
        if (value < this.max) {
            return true;
        }
        if (Counter.disabled) {
            throw null;
        }
        return false;
    }
    
    /**
     * n is not read, so this always gives the same answer as test().
     */
    public strictfp boolean testWith(final int n) {
        final String[] labels = FlowState.current();
        int value = this.max;
        if (labels != null) {
            return (value & 1) != 0;
        }
        if (value == 0) {
            return true;
        }
        if (Counter.disabled) {
            throw null;
        }
        value = this.offset;
        if (labels != null) {
            return (value & 1) != 0;
        }
        if (Counter.disabled) {
            throw null;
        }
        if (value < this.max) {
            return true;
        }
        if (Counter.disabled) {
            throw null;
        }
        return false;
    }
    
    static {
        // Computed once, when the class loads.
        Counter.key = Bootstrap2.combine(0xA8F5764B025806C2L, 0x5DD013DC12B818F1L, MethodHandles.lookup().lookupClass()).update(0x94A921937C4BL);
    }
}
