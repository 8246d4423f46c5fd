/*
 * Acts as a mutable block position whose coordinates live in its own fields, and caches neighbour
 * nodes so repeated offsets from a moving position reuse the same objects. A node with depth above
 * zero builds one child per direction on demand, each one level shallower, and returns that same
 * child on later calls. range yields an iterable over the box spanned by two corners.
 */
package __;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.Direction;
import world.BlockPos;

public final class VoxelNode extends BlockPos {
   /**
    * True after set until updateChildren runs; while true, cached children may still sit around
    * the old position.
    */
   private transient boolean dirty;
   private transient int z;
   private transient int y;
   /**
    * One slot per direction, allocated on the first offset(Direction) made with depth above zero.
    */
   private transient VoxelNode[] children;
   /**
    * Levels of cached neighbours this node may still build; each child gets one less.
    */
   private transient int depth;
   public static transient boolean tamperFlag = false;
   private transient int x;
   private static transient long key = Bootstrap2.combine(0xb15673386ff48b31L ^ 0xe56deedac12e37f5L, 0x7859d87f2cc71692L ^ 0x8fd96733d649022L, MethodHandles.lookup().lookupClass()).update(0x99c40b15fe20128eL ^ 0x99c4bdb0917fe229L);


   @Override
   public BlockPos offset(Direction direction, int steps) {
      // Single steps go through the cached offset(Direction); other step counts go to BlockPos.
      if(steps == 1) {
         BlockPos child;
         try {
            child = this.offset(direction);
            if(tamperFlag) {
               throw null;
            }
         } catch (FlowException e) {
            throw passThrough(e);
         }

         return child;
      } else {
         return super.offset(direction, steps);
      }
   }

   private static final FlowException passThrough(FlowException exception) {
      return exception;
   }

   /**
    * Copies the current values into a plain BlockPos, so the result keeps this position after the
    * node is moved again.
    */
   public BlockPos toVoxelPos() {
      return new BlockPos(this.getX(), this.getY(), this.getZ());
   }

   @Override
   public int getZ() {
      return this.z;
   }

   public VoxelNode(double x, double y, double z) {
      this(MathUtil.floorToInt(x), MathUtil.floorToInt(y), MathUtil.floorToInt(z));
   }

   @Override
   public int getY() {
      return this.y;
   }

   @Override
   public int getX() {
      return this.x;
   }

   public void set(double x, double y, double z) {
      this.set(MathUtil.floorToInt(x), MathUtil.floorToInt(y), MathUtil.floorToInt(z));
   }

   /**
    * Normalises the corners per axis, e.g. (5,0,2) and (1,3,2) give min (1,0,2) and max (5,3,2).
    */
   public static Iterable range(BlockPos first, BlockPos second) {
      BlockPos min = new BlockPos(Math.min(first.getX(), second.getX()), Math.min(first.getY(), second.getY()), Math.min(first.getZ(), second.getZ()));
      BlockPos max = new BlockPos(Math.max(first.getX(), second.getX()), Math.max(first.getY(), second.getY()), Math.max(first.getZ(), second.getZ()));
      return new VoxelNodeIterable(min, max);
   }

   // Moves the already created children along with this node.
   private void updateChildren() {
      int index = 0;
      if(tamperFlag) {
         throw null;
      }

      while(index < 6) {
         VoxelNode child = this.children[index];
         if(child != null) {
            Direction direction = Direction.DIRECTIONS[index];
            // child.set marks the child dirty in turn, so grandchildren are moved only when that
            // child is itself offset.
            child.set(this.x + direction.offsetX(), this.y + direction.offsetY(), this.z + direction.offsetZ());
         }

         ++index;
      }

      this.dirty = false;
   }

   /**
    * Children are not moved here. They are repositioned lazily on the next offset(Direction) call.
    */
   public void set(int x, int y, int z) {
      this.x = x;
      this.y = y;
      this.z = z;
      this.dirty = true;
   }

   public VoxelNode(int x, int y, int z) {
      this(x, y, z, 0);
   }

   public VoxelNode(int x, int y, int z, int depth) {
      // The base position stays at zero; the real coordinates are the fields below, returned by
      // the overridden getters.
      super(0, 0, 0);
      this.x = x;
      this.y = y;
      this.z = z;
      this.depth = depth;
   }

   @Override
   public BlockPos offset(Direction direction) {
      // At depth zero nothing is cached, which bounds a chain of offsets to depth levels of stored
      // nodes.
      if(this.depth <= 0) {
         if(tamperFlag) {
            throw null;
         }

         return super.offset(direction, 1);
      }

      if(this.children == null) {
         if(tamperFlag) {
            throw null;
         }

         this.children = new VoxelNode[Direction.DIRECTIONS.length];
         if(tamperFlag) {
            throw null;
         }
      }

      if(this.dirty) {
         if(tamperFlag) {
            throw null;
         }

         this.updateChildren();
         if(tamperFlag) {
            throw null;
         }
      }

      // Slots are filled by getIndex while updateChildren reads each slot's direction from
      // DIRECTIONS, so a direction's getIndex must match its position in that array.
      int index = direction.getIndex();
      VoxelNode child = this.children[index];
      if(child != null) {
         return child;
      }

      if(tamperFlag) {
         throw null;
      }

      int childX = this.x + direction.offsetX();
      int childY = this.y + direction.offsetY();
      int childZ = this.z + direction.offsetZ();
      // Example: depth 3 at (4,5,6) with a direction offset of (1,0,0) stores a depth 2 child at
      // (5,5,6) and returns it on every later call for that direction.
      child = new VoxelNode(childX, childY, childZ, this.depth - 1);
      this.children[index] = child;
      return child;
   }
}
