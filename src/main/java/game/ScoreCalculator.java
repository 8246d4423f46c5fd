/*
 * Scores a list of players by their average health plus absorption. computeScore iterates the
 * entries as Player objects and sums getHealth() + getAbsorption() in a float. Once the iterator
 * is exhausted, it divides by the list size when the list is non-empty and returns MathUtil.ceil
 * of the result. The type also reports itself as read-only and asks for HEARTS rendering.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;
import __.MathUtil;
import __.NamedType;

public final class ScoreCalculator extends NamedType
{
   public static transient boolean abortFlag;

   public ScoreCalculator(String name)
   {
      super(name);
   }

   private static final strictfp FlowException wrapException(final FlowException e)
   {
      return e;
   }

   @Override
   public strictfp boolean isReadOnly()
   {
      // -1837959 ^ -1837960 is 1, so this comparison is true and the method always returns true.
      return (-1837959 ^ -1837960) != 0;
   }

   @Override
   public strictfp int computeScore(final List entries)
   {
      final long k = key ^ (0x729b99ea17f47a97L ^ 0x729bfdfac2ae9820L);
      final String[] table = FlowState.current();
      float amount = 0;
      FlowException ioe;
      Iterator it = entries.iterator();
      // with a table present the first element is taken without asking hasNext()
      for (boolean check = table == null;; check = true)
      {
         Object current;
         if (check && !it.hasNext())
         {
            if (table == null)
            {
               try
               {
                  // The size check avoids 0f / 0, which would produce NaN for an empty list.
                  if (entries.size() > 0)
                  {
                     if (abortFlag) throw null;
                     amount /= entries.size();
                  }
               }
               catch (FlowException e)
               {
                  throw wrapException(e);
               }
               return MathUtil.ceil(amount);
            }
            current = entries;
         }
         else
         {
            try
            {
               current = it.next();
            }
            catch (FlowException e)
            {
               ioe = e;
               throw wrapException(ioe);
            }
            if (abortFlag) throw null;
         }
         // Each element must be a Player; any other type throws ClassCastException here.
         Player metadata = (Player) current;
         amount += metadata.getHealth() + metadata.getAbsorption();
      }
   }

   @Override
   public strictfp Criteria.RenderType getRenderType()
   {
      return Criteria.RenderType.HEARTS;
   }

   private static transient long key = Bootstrap2.combine(0xee5f847909f4b930L ^ 0x677f617803af27f0L, 0xaf787be7d532902L ^ 0x81bd7cdad8da6f2L, MethodHandles.lookup().lookupClass()).update(0x4557b762702f0971L ^ 0x4557ded0ecba6028L);
}
