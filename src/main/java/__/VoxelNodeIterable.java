/*
 * Iterable over the box between two corners; each iterator() call starts a fresh
 * VoxelNodeIterator, so the box can be walked again.
 */
package __;

import java.util.Iterator;
import world.BlockPos;

final class VoxelNodeIterable implements Iterable {
   public static transient boolean tamperFlag = false;
   private transient BlockPos min;
   private transient BlockPos max;

   /**
    * Expects min to be no greater than max on each axis, as range supplies.
    */
   VoxelNodeIterable(BlockPos min, BlockPos max) {
      this.min = min;
      this.max = max;
   }

   @Override
   public Iterator iterator() {
      return new VoxelNodeIterator(this, this.min, this.max);
   }
}
