/*
 * Target goal that picks the nearest matching living entity as its owner's attack target.
 * shouldExecute runs a throttled search in a box around the owner, filters it through matches,
 * sorts it with DistanceComparator and stores the first hit in target. start then hands that
 * stored target to the owner, so it relies on shouldExecute having succeeded first.
 */
package game;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.util.List;
import __.Entity;
import __.AbstractTargetGoal;
import __.Mob;

public class TargetSearch extends AbstractTargetGoal {
   protected Class targetClass;
   private int range;
   protected DistanceComparator comparator;
   protected Predicate filter;
   protected LivingEntity target;

   public TargetSearch(Mob ai, Class targetClass, boolean clamp) {
      this(ai, targetClass, clamp, false);
   }

   public TargetSearch(Mob world, Class targetClass, boolean clamp, boolean fast) {
      this(world, targetClass, 10, clamp, fast, (Predicate)null);
   }

   public TargetSearch(Mob world, Class c, int range, boolean clamp, boolean fast, Predicate predicate) {
      super(world, clamp, fast);
      this.targetClass = c;
      this.range = range;
      this.comparator = new DistanceComparator(world);
      this.setMutexBits(1);
      this.filter = (candidate) -> {
         return this.matches(predicate, (LivingEntity)candidate);
      };
   }

   @Override
   public boolean shouldExecute() {
      // range acts as a chance here: with the default 10, nextInt lets the search run on about one
      // call in ten, and zero or less searches on every call.
      if(this.range > 0 && this.taskOwner.getRandom().nextInt(this.range) != 0) {
         return false;
      } else {
         double searchRadius = this.getRange();
         List list = this.taskOwner.world.getEntities(this.targetClass, this.taskOwner.getEntityBoundingBox().grow(searchRadius, 4.0D, searchRadius), Predicates.and(this.filter, EntityPredicates.valid));
         list.sort(this.comparator);
         if(list.isEmpty()) {
            return false;
         } else {
            this.target = (LivingEntity)list.get(0);
            return true;
         }
      }
   }

   @Override
   public void start() {
      this.taskOwner.setAttackTarget(this.target);
      super.start();
   }

   private boolean matches(Predicate predicate, LivingEntity candidate) {
      if(predicate != null && !predicate.apply(candidate)) {
         return false;
      } else if(candidate instanceof Player) {
         // Sneaking scales the detection distance by 0.8, and invisibility by 0.7 times armour
         // visibility floored at 0.1: with getRange 16, an invisible player at armour 0.5 is seen
         // only within 5.6.
         double searchRadius = this.getRange();
         if(candidate.isSneaking()) {
            searchRadius *= 0.800000011920929D;
         }

         if(candidate.isInvisible()) {
            float armor = ((Player)candidate).getArmorVisibility();
            if(armor < 0.1F) {
               armor = 0.1F;
            }

            searchRadius *= (double)(0.7F * armor);
         }

         if(candidate.getDistanceToEntity(this.taskOwner) > searchRadius) {
            return false;
         }
      }

      return this.canUse(candidate, false);
   }
}
