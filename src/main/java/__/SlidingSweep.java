/*
 * Steers a mob along a path by jumping its cursor ahead to the farthest nearby path point that a
 * straight block ray trace can reach, and only navigates while the mob is in fluid. createStart
 * gives the mob's mid-height position. slide first advances the cursor once the mob is within its
 * own width of the current point, then tests candidate points with tryMove. It writes the chosen
 * index back to the path before handing the start position to finish.
 */
package __;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.World;
import pathfinding.Pathfinder;
import client.StructurePlacer;

public final class SlidingSweep extends Navigation {
   private static transient long key = Bootstrap2.combine(0x9fb5b7390f15effeL ^ 0x24da1189366a808aL, 0x7b0fd1aa28cd6120L ^ 0xe9ffd07ca2882b92L, MethodHandles.lookup().lookupClass()).update(0xe60a950659914fe6L ^ 0xe60ab261c9de6914L);
   public static transient boolean tamperFlag = false;


   @Override
   protected Vec3 createStart() {
      // Starts rays from the middle of the body rather than the feet.
      return new Vec3(this.entity.posX, this.entity.posY + this.entity.height * 0.5D, this.entity.posZ);
   }

   public SlidingSweep(World level, Mob pool) {
      super(level, pool);
   }

   @Override
   protected boolean tryMove(Vec3 from, Vec3 to, int i, int j, int k) {
      // The target is raised by the same half height, so the ray runs level with the mob's centre;
      // any block hit rejects the move, and only a null or MISS result counts as a clear line.
      HitResult hit = this.world.rayTraceBlocks(from, new Vec3(to.x, to.y + this.entity.height * 0.5D, to.z), false, true, false);

      try {
         if(hit == null || hit.type == HitResult.HitType.MISS) {
            return true;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      if(tamperFlag) {
         throw null;
      }

      return false;
   }

   private static final FlowException passThrough(FlowException exception) {
      return exception;
   }

   @Override
   protected Pathfinder createPathFinder() {
      return new Pathfinder(new StructurePlacer());
   }

   @Override
   protected boolean canNavigate() {
      return this.isInFluid();
   }

   @Override
   protected void slide() {
      Vec3 start = this.createStart();
      // Compared against a squared distance, so the current point counts as reached once the mob
      // is closer than its width, e.g. width 0.6 gives 0.36.
      float widthSqr = this.entity.width * this.entity.width;
      int lookAhead = 6;
      if(start.distanceSqr(this.path.getPosition(this.entity, this.path.getIndex())) < widthSqr) {
         if(tamperFlag) {
            throw null;
         }

         this.path.incrementIndex();
         if(tamperFlag) {
            throw null;
         }
      }

      // Search downwards from a few levels above the cursor for the highest reachable position.
      int y = Math.min(this.path.getIndex() + lookAhead, this.path.getLength() - 1);
      // y is a path index: with index 3 and length 8 it starts at min(9, 7) = 7 and tries 7, 6, 5,
      // 4, never the current index itself.
      while(y > this.path.getIndex()) {
         if(tamperFlag) {
            throw null;
         }

         Vec3 position = this.path.getPosition(this.entity, y);
         // 36 is six squared, so only points within distance 6 of the start are ray traced.
         if(position.distanceSqr(start) <= 36.0D) {
            if(tamperFlag) {
               throw null;
            }

            boolean moved = this.tryMove(start, position, 0, 0, 0);
            if(tamperFlag) {
               throw null;
            }

            if(moved) {
               // The first clear point found is the farthest one checked, so intermediate points
               // are skipped; if none is clear the cursor stays where it was.
               this.path.setIndex(y);
               break;
            }
         }

         --y;
         if(tamperFlag) {
            throw null;
         }
      }

      // Runs after any cursor change so finish sees the updated index.
      this.finish(start);
   }
}
