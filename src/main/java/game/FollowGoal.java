/*
 * Renames a mob after the stack's display name, calls enablePersistence on it and consumes one
 * item. interactWithEntity checks hasDisplayName first and then whether the target is a Mob. An
 * unnamed stack yields false, and a non-Mob target falls back to the superclass handler. When
 * FlowState.current() returns non-null flags, the hasDisplayName result is returned without
 * acting.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import __.Mob;

public final class FollowGoal extends Item {
   public static transient boolean disabled;
   private static transient long key = Bootstrap2.combine(0x94f1de67cde396e9L ^ 0x871c721516084d9fL,
         0x90a4f9e38176b386L ^ 0xcc0f46b917c1a622L, MethodHandles.lookup().lookupClass())
         .update(0x22063919e3b2b6f2L ^ 0x22065da9cf82cbacL);

   /**
    * Returns true only for a named stack on a Mob with no flags set. In that case stackSize drops
    * by one, for example from 3 to 2.
    */
   @Override
   public strictfp boolean interactWithEntity(final ItemStack stack, final Player player, final LivingEntity target) {
      long derivedKey = key ^ (0xff442c751a493507L ^ 0xff446610266ff6feL);
      String[] flags = FlowState.current();
      boolean result;
      label53: {
         label52: {
            try {
               result = stack.hasDisplayName();
               if (flags != null) {
                  break label53;
               }

               if (result) {
                  break label52;
               }
            } catch (FlowException caught) {
               throw passThrough(caught);
            }

            try {
               if (disabled) {
                  throw null;
               } else {
                  return false;
               }
            } catch (FlowException caught) {
               throw passThrough(caught);
            }
         }

         // Reached only for a named stack with no flags, where this instanceof check picks
         // renaming or the superclass handler.
         result = target instanceof Mob;
      }

      label43: {
         try {
            if (flags != null) {
               return result;
            }

            if (!result) {
               break label43;
            }
         } catch (FlowException caught) {
            throw passThrough(caught);
         }

         if (disabled) {
            throw null;
         }

         // names the target after the stack and uses up one item
         Mob mob = (Mob)target;
         mob.setCustomName(stack.getDisplayName());
         mob.enablePersistence();
         stack.stackSize -= 1;
         return true;
      }

      // A named stack on a non-Mob target stays untouched, and the superclass decides the result.
      result = super.interactWithEntity(stack, player, target);
      return result;
   }

   public FollowGoal() {
      this.setCreativeTab(CreativeTab.tools);
   }

   /**
    * Hands back the caught FlowException unchanged so the catch blocks rethrow it as it was.
    */
   private static final strictfp FlowException passThrough(final FlowException exception) {
      return exception;
   }
}
