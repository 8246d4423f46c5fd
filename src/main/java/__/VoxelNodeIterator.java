/*
 * Walks the integer positions of a box for VoxelNodeIterable through Guava's AbstractIterator,
 * whose computeNext delegates to advance. The first call places one VoxelNode at min. Each later
 * call moves that same node with set and returns it again, so a caller keeping a position must
 * copy it, for example with toVoxelPos, before the next step.
 */
package __;

import common.Bootstrap2;

import com.google.common.collect.AbstractIterator;

import java.lang.invoke.MethodHandles;
import world.BlockPos;

final class VoxelNodeIterator extends AbstractIterator {
   transient VoxelNodeIterable outer;
   private transient BlockPos min;
   private transient BlockPos max;
   private transient VoxelNode next = null;
   public static transient boolean tamperFlag = false;
   private static transient long key = Bootstrap2.combine(0x88a2fe72f4cb236dL ^ 0xca3542eda6ff56baL, 0x86c5dda0e0c4c553L ^ 0x68de6e6a1aaf661L, MethodHandles.lookup().lookupClass()).update(0x9c2a5bdac59d8e1dL ^ 0x9c2a8b24b189d301L);


   protected Object computeNext() {
      return this.advance();
   }

   // Reuses a single node and steps it through the box, x first, then y, then z.
   protected VoxelNode advance() {
      if(this.next == null) {
         if(tamperFlag) {
            throw null;
         }

         // Depth 3 lets callers offset the yielded node and reuse up to three levels of cached
         // neighbours, which follow it because set marks it dirty.
         this.next = new VoxelNode(this.min.getX(), this.min.getY(), this.min.getZ(), 3);
         return this.next;
      }

      // Example with min (0,0,0) and max (1,1,0): yields (0,0,0), (1,0,0), (0,1,0), (1,1,0), and
      // the call after that reaches this branch and ends the data.
      if(this.next.equals(this.max)) {
         if(tamperFlag) {
            throw null;
         }

         return (VoxelNode)this.endOfData();
      }

      int x = this.next.getX();
      int y = this.next.getY();
      int z = this.next.getZ();
      if(x < this.max.getX()) {
         if(tamperFlag) {
            throw null;
         }

         ++x;
      } else {
         if(tamperFlag) {
            throw null;
         }

         if(y < this.max.getY()) {
            if(tamperFlag) {
               throw null;
            }

            x = this.min.getX();
            ++y;
         } else {
            if(tamperFlag) {
               throw null;
            }

            if(z < this.max.getZ()) {
               x = this.min.getX();
               y = this.min.getY();
               ++z;
            }
         }
      }

      // Moves the shared node in place instead of allocating a new one per position.
      this.next.set(x, y, z);
      return this.next;
   }

   VoxelNodeIterator(VoxelNodeIterable outer, BlockPos min, BlockPos max) {
      this.outer = outer;
      this.min = min;
      this.max = max;
   }
}
