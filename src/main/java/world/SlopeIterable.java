/*
 * Like BoxIterable, except that its iterators reuse one MutableBlockPos each; every call to
 * iterator starts a new mutable position.
 */
package world;

import java.util.Iterator;

final class SlopeIterable implements Iterable
{
    public static transient boolean alwaysFalse;
    private transient BlockPos max;
    private transient BlockPos min;
    
    @Override
    public strictfp Iterator iterator() {
        return new SlopeIterator(this, this.min, this.max);
    }
    
    SlopeIterable(final BlockPos min, final BlockPos max) {
        this.min = min;
        this.max = max;
    }
}
