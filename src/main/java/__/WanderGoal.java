/*
 * Runs a timed attack against the Guardian's current target. start sets the timer to -10, and
 * every tick stops movement, aims at the target and, while FlowState.current() returns null, drops
 * a target that cannot be attacked. When the timer reaches 0, the attack target id is published
 * and entity state 21 is sent to the world. Once the timer reaches getMaxTicks, the target takes
 * indirect damage plus mob damage and is cleared. canUse requires readiness or a target beyond
 * three blocks, canContinueToUse requires a living target, and stop clears both targets and stops
 * the idle goal.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import game.LivingEntity;
import game.Attributes;
import game.Goal;
import game.Guardian;
import game.DamageSource;
import game.Difficulty;

final class WanderGoal extends Goal {
   private transient Guardian entity;
   private static transient long key = Bootstrap2.combine(0x62dd719978dde94bL ^ 0x626380a72d06f4d9L,
         0x626c4a9c3e49d5f7L ^ 0xc51111c2a288322dL, MethodHandles.lookup().lookupClass())
         .update(0x6dec3fb4686208aaL ^ 0x6decabd993861105L);
   public static transient boolean wanderGuard;
   /**
    * Ticks since start, beginning at -10 so that 0 marks the end of a ten-tick windup.
    */
   private transient int timer;

   @Override
   public strictfp void tick() {
      long seed = key ^ (0x3e5d07ad73c467a9L ^ 0x3e5d7ea0bb824b6dL);
      String[] markers = FlowState.current();
      LivingEntity target = this.entity.getTarget();
      this.entity.getMoveControl().stop();
      this.entity.getAimer().aimAt(target, 90.0F, 90.0F);
      // Holds a 0/1 attack check first and is later reused for the timer value.
      int progress = this.entity.canAttack(target) ? 1 : 0;
      if(markers == null) {
         if(progress == 0) {
            if(wanderGuard) {
               throw null;
            }

            this.entity.setTarget((LivingEntity)null);
            return;
         }

         // After start, the first tick makes the timer -9 and the tenth makes it 0.
         this.timer += 1;
         progress = this.timer;
         if(wanderGuard) {
            throw null;
         }

         if(progress == 0) {
            if(wanderGuard) {
               throw null;
            }

            // Reached only once per use, since the timer only increments and passes 0 a single
            // time after start.
            Guardian.setAttackTarget(this.entity, this.entity.getTarget().getEntityId());
            this.entity.world.setEntityState(this.entity, (byte)21);
            super.tick();
            return;
         }

         progress = this.timer;
         if(wanderGuard) {
            throw null;
         }
      }

      int duration = this.entity.getMaxTicks();
      if(markers == null) {
         if(progress >= duration) {
            if(wanderGuard) {
               throw null;
            }

            // Base indirect damage is 1, plus 2 on hard and 2 when isReady holds, so at most 5;
            // ATTACK_DAMAGE is dealt separately as mob damage.
            float damage = 1.0F;
            if(this.entity.world.getDifficulty() == Difficulty.HARD) {
               if(wanderGuard) {
                  throw null;
               }

               damage += 2.0F;
            }

            if(this.entity.isReady()) {
               if(wanderGuard) {
                  throw null;
               }

               damage += 2.0F;
            }

            target.hurt(DamageSource.indirect(this.entity, this.entity), damage);
            target.hurt(DamageSource.mob(this.entity), (float)this.entity.getAttribute(Attributes.ATTACK_DAMAGE).getValue());
            this.entity.setTarget((LivingEntity)null);
            super.tick();
            return;
         }

         if(wanderGuard) {
            throw null;
         }

         progress = this.timer;
         duration = 60;
      }

      if(progress >= duration) {
         int phase = this.timer % 20;
         if(wanderGuard) {
            throw null;
         }
      }

      super.tick();
   }

   public WanderGoal(Guardian entity) {
      this.entity = entity;
      this.setFlags(3);
   }

   @Override
   public strictfp void start() {
      this.timer = -10;
      this.entity.getMoveControl().stop();
      // Stops movement and aims right away so the windup begins already facing the target.
      this.entity.getAimer().aimAt(this.entity.getTarget(), 90.0F, 90.0F);
      this.entity.isAirBorne = true;
   }

   @Override
   public strictfp boolean canUse() {
      long seed = key ^ (0x40b67af9e0a55c95L ^ 0x40b605d182b715bcL);
      if(!super.canUse()) {
         return false;
      }

      if(!this.entity.isReady()) {
         if(wanderGuard) {
            throw null;
         }

         // An entity that is not ready needs the target beyond three blocks (squared distance
         // above 9); a ready one skips this check.
         if(!(this.entity.distanceSqrTo(this.entity.getTarget()) > 9.0D)) {
            return false;
         }

         if(wanderGuard) {
            throw null;
         }
      }

      return true;
   }

   @Override
   public strictfp boolean canContinueToUse() {
      long seed = key ^ (0x7c62e453409fbaf2L ^ 0x7c62867b3be106ccL);
      LivingEntity target = this.entity.getTarget();
      if(target == null || !target.isAlive()) {
         return false;
      }

      if(wanderGuard) {
         throw null;
      }

      return true;
   }

   @Override
   public strictfp void stop() {
      // Resets the published attack target id to 0, reversing the id set when the timer reached 0.
      Guardian.setAttackTarget(this.entity, 0);
      this.entity.setTarget((LivingEntity)null);
      Guardian.getIdleGoal(this.entity).stop();
   }
}
