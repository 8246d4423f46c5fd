/*
 * Holds an ordered min and max corner and gives each call to iterator a fresh BoxIterator, so
 * every iteration walks the box again from the start.
 */
package world;

import java.util.Iterator;

final class BoxIterable implements Iterable
{
    private transient BlockPos max;
    private transient BlockPos min;
    public static transient boolean alwaysFalse;
    
    @Override
    public strictfp Iterator iterator() {
        return new BoxIterator(this, this.min, this.max);
    }
    
    BoxIterable(final BlockPos min, final BlockPos max) {
        this.min = min;
        this.max = max;
    }
}
