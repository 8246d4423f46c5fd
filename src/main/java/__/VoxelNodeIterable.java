package __;

import java.util.Iterator;

final class VoxelNodeIterable implements Iterable {
   public static transient boolean tamperFlag = false;
   private transient VoxelPos min;
   private transient VoxelPos max;

   VoxelNodeIterable(VoxelPos min, VoxelPos max) {
      this.min = min;
      this.max = max;
   }

   /**
    * Each call starts a new walk over the box with its own reused node.
    */
   @Override
   public Iterator iterator() {
      return new VoxelNodeIterator(this, this.min, this.max);
   }
}
