/*
 * Walks a box in the same x-then-y-then-z order as BoxIterator but returns one MutableBlockPos,
 * updated in place, at every step. The first advance creates that object as a copy of min, and
 * later steps write x, y and z through MutableBlockPos's static setters. Any element kept past the
 * next call shows the newer position unless it was copied with toImmutable.
 */
package world;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.AbstractIterator;

import java.lang.invoke.MethodHandles;

final class SlopeIterator extends AbstractIterator
{
    private transient BlockPos max;
    public static transient boolean alwaysFalse;
    /**
     * The single object returned at every step; null until the first call.
     */
    private transient MutableBlockPos current;
    private transient BlockPos min;
    private static transient long key;
    transient SlopeIterable owner;
    
    private static final strictfp FlowException passThrough(final FlowException ex) {
        return ex;
    }
    
    @Override
    protected strictfp Object computeNext() {
        return this.advance();
    }
    
    SlopeIterator(final SlopeIterable owner, final BlockPos min, final BlockPos max) {
        this.current = null;
        this.owner = owner;
        this.min = min;
        this.max = max;
    }
    
    /**
     * When FlowState.current() is null, the end test compares the mutable position with max. The
     * step is the same as BoxIterator's: bump x, or wrap x and bump y, or wrap x and y and bump z.
     */
    protected strictfp MutableBlockPos advance() {
        final long methodKey = SlopeIterator.key ^ (0xb447ef3f24af85dfL ^ 0xb447d66571ff0635L);
        final String[] value = FlowState.current();
        if (value == null && this.current == null) {
            if (SlopeIterator.alwaysFalse) {
                throw null;
            }
            // A copy of min, so stepping never changes the shared corner.
            this.current = new MutableBlockPos(this.min.getX(), this.min.getY(), this.min.getZ());
            return this.current;
        }
        else {
            final boolean atEnd = this.current.equals(this.max);
            if (value == null && atEnd) {
                if (SlopeIterator.alwaysFalse) {
                    throw null;
                }
                return (MutableBlockPos)this.endOfData();
            }
            // A non-null guard starts x from the end check's result instead of the current x
            int x = (value != null) ? (atEnd ? 1 : 0) : this.current.getX();
            int y = this.current.getY();
            int z = this.current.getZ();
            if (value != null) {
                if (x < this.max.getX()) {
                    x = this.min.getX();
                    y = this.min.getY();
                    ++z;
                }
            }
            else if (x < this.max.getX()) {
                if (SlopeIterator.alwaysFalse) {
                    throw null;
                }
                ++x;
            }
            else {
                if (SlopeIterator.alwaysFalse) {
                    throw null;
                }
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
            // All three setters run before the return, so a caller never sees a half-updated
            // position.
            MutableBlockPos.setX(this.current, x);
            MutableBlockPos.setY(this.current, y);
            MutableBlockPos.setZ(this.current, z);
            return this.current;
        }
    }
    
    static {
        SlopeIterator.key = Bootstrap2.combine(0x8d33aee2e5ca4fd4L ^ 0x2fc280228e4d532L, 0xf687238888f6df0bL ^ 0x8e1c943a509c5086L, MethodHandles.lookup().lookupClass()).update(0x4d0631308ed7223L ^ 0x4d0f5250bd26fc4L);
    }
}
