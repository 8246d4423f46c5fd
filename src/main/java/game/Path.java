/*
 * Holds an ordered array of path nodes together with an effective length and a cursor index that
 * callers move with incrementIndex or setIndex until isFinished reports the cursor has reached the
 * length. getPosition turns the node at the cursor, or at a given index, into a position centred
 * for an entity's width. getFinalPoint and isDestination use the node at length - 1, so shortening
 * the length with setLength moves the end of the path without changing the array. isSamePath
 * compares two paths node by node.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import __.Vec3;
import __.Entity;
import __.PathNode;

public final class Path {

   /**
    * Effective number of nodes; starts as points.length but setLength can change it, and
    * getFinalPoint and isFinished read this field rather than the array size.
    */
   private transient int length;

   private transient PathNode[] points;

   private static transient long key = Bootstrap2.combine(0x90981a2311497ae4L ^ 0x964b55e7c7be7c53L,
         0xb96b1ff92d8a0619L ^ 0xc40f0ce8b78f299fL, MethodHandles.lookup().lookupClass())
         .update(0x7fccd386326b8b04L ^ 0x7fcc363f9dc9d064L);

   public static transient boolean guard;

   /**
    * Cursor into points that the caller advances; starts at 0 and is not bounds-checked here.
    */
   private transient int index;

   public strictfp int getLength() {
      return this.length;
   }

   /** isDestination under bot/Harvester's name. */
   public strictfp boolean matches(Vec3 target) {
      return isDestination(target);
   }

   // True when the last point lies on the same x and z block as the target.
   public strictfp boolean isDestination(Vec3 target) {
      long localKey = key ^ (0xffd417453543c846L ^ 0xffd436c74e909155L);
      PathNode point = this.getFinalPoint();

      try {
         try {
            // The target coordinates are cast to int, which truncates toward zero, so a target x
            // of 3.7 matches node x 3; a path with no points never matches.
            if (point == null || point.x != (int)target.x) {
               return (int)((long)-185199229 ^ -185199229) != 0;
            }
         } catch (FlowException e) {
            throw handle(e);
         }

         if (guard) {
            throw null;
         }

         // Only x and z are compared; the y coordinate of the target plays no part.
         if (point.z != (int)target.z) {
            return (int)((long)-185199229 ^ -185199229) != 0;
         }
      } catch (FlowException e) {
         try {
            throw handle(e);
         } catch (FlowException rethrown) {
            throw handle(rethrown);
         }
      }

      try {
         if (guard) {
            throw null;
         } else {
            // Both checks passed, so the final point sits in the target's x and z column.
            return (int)((long)944842896 ^ 944842897) != 0;
         }
      } catch (FlowException e) {
         throw handle(e);
      }
   }

   public strictfp Vec3 getPosition(Entity entity) {
      return this.getPosition(entity, this.index);
   }

   private static final strictfp FlowException handle(FlowException exception) {
      return exception;
   }

   public strictfp PathNode getFinalPoint() {
      long localKey = key ^ (0x4501441da9dd61d4L ^ 0x450155a8185b27fbL);

      PathNode point;
      result: {
         try {
            if (this.length > 0) {
               // Subtracts 1, so with length 5 this reads points[4] even if the array holds more
               // nodes.
               point = this.points[this.length - (int)((long)1701408054 ^ 1701408055)];
               if (guard) {
                  throw null;
               }
               break result;
            }
         } catch (FlowException e) {
            throw handle(e);
         }

         point = null;
      }

      return point;
   }

   // Centre of the point at the given index, offset by half the entity's width.
   public strictfp Vec3 getPosition(Entity entity, int index) {
      // The width plus one is truncated before halving: width 0.6 gives (int)1.6 = 1 and an offset
      // of 0.5, while width 1.5 gives 2 and an offset of 1.0; y gets no offset.
      double x = (double)this.points[index].x + (double)((int)(entity.width + 1.0F)) * 0.5D;
      double y = this.points[index].y;
      double z = (double)this.points[index].z + (double)((int)(entity.width + 1.0F)) * 0.5D;
      return new Vec3(x, y, z);
   }

   public Path(PathNode[] points) {
      this.points = points;
      this.length = points.length;
   }

   public strictfp int getIndex() {
      return this.index;
   }

   /**
    * Changes where getFinalPoint and isFinished consider the path to end; the points array keeps
    * its size.
    */
   public strictfp void setLength(int length) {
      this.length = length;
   }

   // Compares this path point by point with another one.
   public strictfp boolean isSamePath(Path other) {
      long localKey = key ^ (0xd4c6bc618524c195L ^ 0xd4c68fa01f283af6L);
      String[] flags = FlowState.current();
      Path path = other;
      // With no flags and no other path, the masked value is 0, so the result is false.
      if (flags == null && path == null) {
         try {
            if (guard) {
               throw null;
            }

            return ((int)((long)575665955 ^ 575665955) & 1) != 0;
         } catch (FlowException e) {
            throw handle(e);
         }
      }

      int start;
      try {
         start = path.points.length;
         if (flags == null) {
            // With no flags, paths of different array length are never equal; otherwise the scan
            // starts at 0.
            if (start != this.points.length) {
               if (guard) {
                  throw null;
               }

               return ((int)((long)-389321708 ^ -389321708) & 1) != 0;
            }

            start = (int)((long)-168427968 ^ -168427968);
         }
      } catch (FlowException e) {
         throw handle(e);
      }

      int i = start;
      boolean advance = flags == null;

      while(true) {
         int value;
         if (advance) {
            // The loop runs over the whole points array, not just up to the length field; once i
            // reaches the end without a mismatch, value is 1 and the paths are equal.
            if (i < this.points.length) {
               advance = false;
               continue;
            }

            value = (int)((long)-1006460731 ^ -1006460732);
            if (flags == null) {
               return (value & 1) != 0;
            }
         } else {
            try {
               value = this.points[i].x;
            } catch (FlowException e) {
               throw handle(e);
            }

            if (guard) {
               throw null;
            }
         }

         if (flags != null) {
            return (value & 1) != 0;
         }

         mismatch: {
            try {
               // x, y and z are compared in turn, and any differing coordinate jumps out to return
               // false.
               if (value != other.points[i].x) {
                  break mismatch;
               }

               value = this.points[i].y;
               if (flags != null) {
                  return (value & 1) != 0;
               }

               if (guard) {
                  throw null;
               }

               if (value != other.points[i].y) {
                  break mismatch;
               }

               if (guard) {
                  throw null;
               }

               value = this.points[i].z;
               if (flags != null) {
                  return (value & 1) != 0;
               }

               if (guard) {
                  throw null;
               }

               if (value == other.points[i].z) {
                  ++i;
                  advance = true;
                  continue;
               }

               if (guard) {
                  throw null;
               }
            } catch (FlowException e) {
               throw handle(e);
            }
         }

         // Reached only on a mismatch; value 0 makes the result false.
         value = (int)((long)-1560305790 ^ -1560305790);
         if (guard) {
            throw null;
         }

         return (value & 1) != 0;
      }
   }

   public strictfp void incrementIndex() {
      // The operands are complements of two consecutive numbers, so they XOR to 1 and the cursor
      // moves one node forward.
      this.index += (int)((long)-446697254 ^ -446697253);
   }

   public strictfp void setIndex(int index) {
      this.index = index;
   }

   public strictfp PathNode getPoint(int index) {
      return this.points[index];
   }

   public strictfp boolean isFinished() {
      long localKey = key ^ (0x85538a1df088720aL ^ 0x8553f6d3f51021f3L);

      boolean finished;
      result: {
         try {
            // Compares against the length field, so after setLength shortens the path the cursor
            // counts as finished sooner.
            if (this.index >= this.length) {
               finished = (int)((long)893397725 ^ 893397724) != 0;
               break result;
            }
         } catch (FlowException e) {
            throw handle(e);
         }

         finished = (int)((long)-1320302483 ^ -1320302483) != 0;
      }

      return finished;
   }
}
