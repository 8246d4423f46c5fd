/*
 * Drives a young villager's play goal. canUse either picks the closest other young, non-playing
 * villager as a partner or accepts when a random reachable spot exists. start then marks the owner
 * as playing if it has a partner and arms a 1000-step timer. Each update lowers that timer and
 * either follows the partner or wanders. stop clears the playing flag and the partner.
 */
package game;

import java.util.Iterator;
import java.util.List;
import __.Vec3;
import __.RandomPositions;

public final class NearestTarget extends Goal {
   private transient Villager owner;
   private transient double range;
   private transient int timer;
   private transient LivingEntity target;
   public static transient boolean trap;

   public NearestTarget(Villager owner, double range) {
      this.owner = owner;
      this.range = range;
      this.setFlags(1);
   }

   @Override
   public strictfp boolean canUse() {
      // Only young creatures start this goal, and only rarely
      if (this.owner.getAge() >= 0) {
         return false;
      } else if (this.owner.getRandom().nextInt(400) != 0) {
         return false;
      } else {
         // The search box reaches 6 blocks out horizontally and 3 vertically around the owner.
         List nearby = this.owner.world.getEntitiesWithin(Villager.class, this.owner.getBoundingBox().expand(6.0D, 3.0D, 6.0D));
         double nearest = Double.MAX_VALUE;
         Iterator iterator = nearby.iterator();

         // Pick the closest other young creature that is not busy already
         while (iterator.hasNext()) {
            Villager other = (Villager)iterator.next();
            if (other == this.owner || other.isPlaying() || other.getAge() >= 0) {
               continue;
            }

            double distance = other.distanceSqTo(this.owner);
            // Because the test is <=, a later villager at the same distance replaces an earlier
            // one.
            if (distance <= nearest) {
               nearest = distance;
               this.target = other;
            }
         }

         if (this.target != null) {
            return true;
         }

         return RandomPositions.find(this.owner, 16, 3) != null;
      }
   }

   @Override
   public strictfp boolean isCooling() {
      // The timer counts down once per update, so the goal stays cooling for up to 1000 updates
      // after start.
      return this.timer > 0;
   }

   @Override
   public strictfp void stop() {
      this.owner.setPlaying(false);
      this.target = null;
   }

   @Override
   public strictfp void start() {
      if (this.target != null) {
         this.owner.setPlaying(true);
      }

      this.timer = 1000;
   }

   @Override
   public strictfp void update() {
      --this.timer;
      if (this.target != null) {
         // 4.0 is a squared distance, so the owner only moves while more than 2 blocks from its
         // partner.
         if (this.owner.distanceSqTo(this.target) > 4.0D) {
            this.owner.getNavigation().moveToEntity(this.target, this.range);
         }

         return;
      }

      // Without a partner, wander to a random nearby spot once idle
      if (this.owner.getNavigation().isIdle()) {
         Vec3 position = RandomPositions.find(this.owner, 16, 3);
         if (position == null) {
            return;
         }

         this.owner.getNavigation().moveToPosition(position.x, position.y, position.z, this.range);
      }
   }
}
