/*
 * A movement goal that picks a random target and walks the creature there at a fixed speed.
 * shouldExecute chooses and stores the target, startExecuting hands it to the navigator, and
 * continueExecuting keeps the goal running while a path remains. Normally the goal is gated by age
 * and a random chance, but calling makeUpdate forces the next check to skip both gates.
 */
package game;

import __.Vec3;
import __.RandomPositions;
import worldgen.Creature;

public class RandomTicker extends Goal {
   private int executionChance;
   private Creature entity;
   private boolean mustUpdate;
   private double xPosition;
   private double yPosition;
   private double zPosition;
   private double speed;

   public RandomTicker(Creature entity, double speed) {
      // The default chance of 120 means an unforced check passes about once in 120 calls.
      this(entity, speed, 120);
   }

   public RandomTicker(Creature entity, double speed, int executionChance) {
      this.entity = entity;
      this.speed = speed;
      this.executionChance = executionChance;
      this.setMutexBits(1);
   }

   @Override
   public strictfp boolean shouldExecute() {
      if (!this.mustUpdate) {
         int age = this.entity.getAge();
         // Once getAge reports 100 or more, the goal runs only after makeUpdate.
         if (age >= 100) {
            return false;
         }

         if (this.entity.getRng().nextInt(this.executionChance) != 0) {
            return false;
         }
      }

      Vec3 target = RandomPositions.findRandomTarget(this.entity, 10, 7);
      if (target != null) {
         this.xPosition = target.x;
         this.yPosition = target.y;
         this.zPosition = target.z;
         // The force flag is cleared only when a target is found, so a forced update keeps
         // retrying until one succeeds.
         this.mustUpdate = false;
         return true;
      } else {
         return false;
      }
   }

   // Lets the next shouldExecute skip the age and chance checks.
   public strictfp void makeUpdate() {
      this.mustUpdate = true;
   }

   @Override
   public strictfp void startExecuting() {
      this.entity.getNavigator().tryMoveToXYZ(this.xPosition, this.yPosition, this.zPosition, this.speed);
   }

   /**
    * The value must be positive, because Random.nextInt throws for a bound of zero or less.
    */
   public strictfp void setExecutionChance(int executionChance) {
      this.executionChance = executionChance;
   }

   @Override
   public strictfp boolean continueExecuting() {
      return !this.entity.getNavigator().noPath();
   }
}
