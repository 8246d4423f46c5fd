/*
 * Decides, as a Guava Predicate, whether a living entity qualifies as a target relative to the
 * given entity. When FlowState.current() returns non-null, any player qualifies regardless of
 * distance. Otherwise only players and monsters farther than the distance limit qualify, and
 * everything else is rejected.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.base.Predicate;

import java.lang.invoke.MethodHandles;
import game.LivingEntity;
import game.Player;
import game.Monster;

final class TargetFilter implements Predicate {
   public static transient boolean filterGuard;
   private transient Entity entity;
   private static transient long key = Bootstrap2.combine(0x413e92add055327cL ^ 0xe916cbc0f9cd247L,
         0x357ee1750a313949L ^ 0x46a198a38406e913L, MethodHandles.lookup().lookupClass())
         .update(0xc95f58540874bbefL ^ 0xc95f2c1ea6c7ff98L);

   public TargetFilter(Entity entity) {
      this.entity = entity;
   }

   @Override
   public strictfp boolean apply(Object target) {
      // The cast throws ClassCastException for any object that is not a LivingEntity.
      return this.accepts((LivingEntity)target);
   }

   public strictfp boolean accepts(LivingEntity target) {
      long seed = key ^ (0x62bb5ea8e14ddee8L ^ 0x62bb70972552fc9dL);
      String[] markers = FlowState.current();
      boolean isPlayer = target instanceof Player;
      if(markers != null) {
         return isPlayer;
      }

      if(!isPlayer) {
         if(filterGuard) {
            throw null;
         }

         boolean isMonster = target instanceof Monster;
         if(filterGuard) {
            throw null;
         }

         if(!isMonster) {
            return false;
         }

         if(filterGuard) {
            throw null;
         }
      }

      // Players and monsters only count once they are more than three blocks away.
      boolean farEnough = target.distanceSqrTo(this.entity) > 9.0D;
      if(filterGuard) {
         throw null;
      }

      // The test uses squared distance with a strict comparison, so a target exactly 3 blocks away
      // (9.0) is rejected.
      if(!farEnough) {
         return false;
      }

      if(filterGuard) {
         throw null;
      }

      return true;
   }
}
