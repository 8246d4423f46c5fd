package __;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.World;

public final class SlidingSweep extends SweepBase {
   private static transient long key = Bootstrap2.combine(0x9fb5b7390f15effeL ^ 0x24da1189366a808aL, 0x7b0fd1aa28cd6120L ^ 0xe9ffd07ca2882b92L, MethodHandles.lookup().lookupClass()).update(0xe60a950659914fe6L ^ 0xe60ab261c9de6914L);
   public static transient boolean tamperFlag = false;


   /**
    * The start point is the shape's minimum corner, raised by half its height.
    */
   @Override
   protected Vec3 createStart() {
      return new Vec3(this.shape.minX, this.shape.minY + this.shape.height * 0.5D, this.shape.minZ);
   }

   public SlidingSweep(World level, StringPool pool) {
      super(level, pool);
   }

   @Override
   protected boolean tryMove(Vec3 from, Vec3 to, int i, int j, int k) {
      HitResult hit = this.tracer.trace(from, new Vec3(to.x, to.y + this.shape.height * 0.5D, to.z), false, true, false);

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
   protected Tracer createTracer() {
      return new Tracer(new TracerFilter());
   }

   @Override
   protected boolean isClear() {
      return this.checkClear();
   }

   @Override
   protected void slide() {
      Vec3 start = this.createStart();
      float widthSqr = this.shape.width * this.shape.width;
      int lookAhead = 6;
      // Squared distances avoid a square root. The cursor is reset when the start lies within one
      // shape width of its current position.
      if(start.distanceSqr(this.cursor.positionAt(this.shape, this.cursor.getY())) < widthSqr) {
         if(tamperFlag) {
            throw null;
         }

         this.cursor.reset();
         if(tamperFlag) {
            throw null;
         }
      }

      // Search downwards from a few levels above the cursor for the highest reachable position.
      int y = Math.min(this.cursor.getY() + lookAhead, this.cursor.getMaxY() - 1);
      // Levels are tried from the top down, from at most six above the cursor and below getMaxY.
      // The cursor's own level is excluded. Only targets within 6 units (36 squared) are traced.
      // The first clear one wins. If none is clear, the cursor level stays unchanged.
      while(y > this.cursor.getY()) {
         if(tamperFlag) {
            throw null;
         }

         Vec3 position = this.cursor.positionAt(this.shape, y);
         if(position.distanceSqr(start) <= 36.0D) {
            if(tamperFlag) {
               throw null;
            }

            boolean moved = this.tryMove(start, position, 0, 0, 0);
            if(tamperFlag) {
               throw null;
            }

            if(moved) {
               this.cursor.setY(y);
               break;
            }
         }

         --y;
         if(tamperFlag) {
            throw null;
         }
      }

      this.finish(start);
   }
}
