/*
 * Holds one named, indexed entry of a ValueSource with its minimum, maximum and scale, all fixed
 * at construction. getValue reports the maximum, but returns Float.MAX_VALUE for an UNLIMITED
 * source when FlowState.current() returns null. getResult and isSpecial read the source's target
 * at call time, so they follow that target rather than a copy.
 */
package app;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

public final class ValueEntry {
    private transient float minValue;
    private transient String name;
    private transient float scale;
    private transient float maxValue;
    private transient ValueSource source;
    private transient int index;
    public static transient boolean flag;
    // Key derived when the class is initialized
    private static transient long key = Bootstrap2.combine(0x91329919b127b7b1L ^ 0xddd621c73ff53a01L,
            0x8677684c26d724e6L ^ 0x2507208e7422b261L, MethodHandles.lookup().lookupClass())
            .update(0xf7294703f6064ca5L ^ 0xf729239f58ea3272L);
    
    /**
     * Stores the arguments as given, with no check that minValue is at most maxValue.
     */
    public ValueEntry(final ValueSource source, final int index, final float minValue, final float scale, final String name, final float maxValue) {
        this.source = source;
        this.index = index;
        this.scale = scale;
        this.minValue = minValue;
        this.name = name;
        this.maxValue = maxValue;
    }
    
    /**
     * Example: with FlowState.current() null and an UNLIMITED source, this returns Float.MAX_VALUE
     * instead of maxValue. Any other source, or a non-null state, yields maxValue.
     */
    public strictfp float getValue() {
        final String[] state = FlowState.current();
        ValueEntry entry = this;
        if (state == null && entry.getSource() == ValueSource.UNLIMITED) {
            if (entry.flag) {
                throw null;
            }
            return Float.MAX_VALUE;
        }
        return this.maxValue;
    }
    
    public strictfp ValueSource getSource() {
        return this.source;
    }
    
    /**
     * True only when the source's current target is a SpecialTarget; a null target gives false.
     */
    public strictfp boolean isSpecial() {
        return this.source.getTarget() instanceof SpecialTarget;
    }
    
    /**
     * Reads the target before checking state. With a null state and no target it returns null
     * instead of calling into the target.
     */
    public strictfp ValueResult getResult() {
        final String[] state = FlowState.current();
        final ValueEntry entry = this;
        ValueTarget target = this.getSource().getTarget();
        if (state == null) {
            if (target == null) {
                if (entry.flag) {
                    throw null;
                }
                return null;
            }
            target = this.getSource().getTarget();
        }
        return target.getResult();
    }
    
    public strictfp String getName() {
        return this.name;
    }
    
    public strictfp float getScale() {
        return this.scale;
    }
}
