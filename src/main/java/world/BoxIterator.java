/*
 * Walks the positions of a box with x changing fastest, then y, then z, yielding a new BlockPos at
 * each step. Guava's AbstractIterator calls computeNext, which hands off to advance. Advance keeps
 * the last returned position in current and signals the end through endOfData.
 */
package world;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.AbstractIterator;

import java.lang.invoke.MethodHandles;

final class BoxIterator extends AbstractIterator
{
    private transient BlockPos max;
    private transient BlockPos current;
    private transient BlockPos min;
    transient BoxIterable owner;
    public static transient boolean alwaysFalse;
    private static transient long key;
    
    /**
     * When FlowState.current() is null, the first call returns min itself, each later call steps
     * from current, and the walk ends once current equals max. Trace for (0,0,0)–(1,1,0): (0,0,0),
     * (1,0,0), (0,1,0), (1,1,0), then end.
     */
    protected strictfp BlockPos advance() {
        final long methodKey = BoxIterator.key ^ (0x9060af3d8c2d6beL ^ 0x90629527b23d1b6L);
        final String[] guard = FlowState.current();
        if (guard == null && this.current == null) {
            if (BoxIterator.alwaysFalse) {
                throw null;
            }
            this.current = this.min;
            return this.current;
        }
        final boolean atEnd = this.current.equals(this.max);
        if (guard == null && atEnd) {
            if (BoxIterator.alwaysFalse) {
                throw null;
            }
            return (BlockPos)this.endOfData();
        }
        // A non-null guard starts x from the end check's result instead of the current x
        int x = (guard != null) ? (atEnd ? 1 : 0) : this.current.getX();
        int y = this.current.getY();
        int z = this.current.getZ();
        if (guard != null) {
            if (x < this.max.getX()) {
                x = this.min.getX();
                y = this.min.getY();
                ++z;
            }
        }
        else if (x < this.max.getX()) {
            if (BoxIterator.alwaysFalse) {
                throw null;
            }
            ++x;
        }
        else {
            if (BoxIterator.alwaysFalse) {
                throw null;
            }
            // x is already at its max, so it wraps back to min and carries into y; if y is at its
            // max too, both wrap and the carry goes into z.
            if (y < this.max.getY()) {
                x = this.min.getX();
                ++y;
            }
            else if (z < this.max.getZ()) {
                x = this.min.getX();
                y = this.min.getY();
                ++z;
            }
        }
        // A new object at each step, so positions already returned never change.
        this.current = new BlockPos(x, y, z);
        return this.current;
    }
    
    private static final strictfp FlowException passThrough(final FlowException ex) {
        return ex;
    }
    
    /**
     * A null current marks that min has not been returned yet.
     */
    BoxIterator(final BoxIterable owner, final BlockPos min, final BlockPos max) {
        this.current = null;
        this.owner = owner;
        this.min = min;
        this.max = max;
    }
    
    protected strictfp Object computeNext() {
        return this.advance();
    }
    
    static {
        BoxIterator.key = Bootstrap2.combine(0x413b34a89a080e82L ^ 0x1e62720d0b28f741L, 0xfa93d404672e83dfL ^ 0x4c63fee069ee8b4fL, MethodHandles.lookup().lookupClass()).update(0x82fdd95fd7f1902aL ^ 0x82fd84766287d5c0L);
    }
}
