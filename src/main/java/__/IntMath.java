/*
 * Computes the integer mean of an int array on the path where FlowState.current() returns null.
 * One loop alternates a bound-check step and an element-read step, switching between them with the
 * checkBound flag.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

public final class IntMath {
   private static transient long key;
   public static transient boolean guard;

   public static final strictfp int average(final int[] values) {
      long l = key ^ (0x70d629031e11588bL ^ 0x70d67761f7b38ae9L);
      String[] strings = FlowState.current();
      int sum = values.length;
      if (strings == null) {
         // An empty array returns 0 before any division, so a length of zero never divides by
         // zero.
         if (sum <= 0) {
            if (guard) {
               throw null;
            }
            return 1782448242 ^ 1782448242;
         }
         // sum was preloaded with the length, so it restarts at zero before the elements are
         // added.
         sum = -1161758806 ^ -1161758806;
      }

      int index = 1738512074 ^ 1738512074;
      // The bound is only checked first when the strings lookup is absent.
      boolean checkBound = strings == null;
      while (true) {
         int value;
         if (checkBound) {
            if (index < values.length) {
               checkBound = false;
               continue;
            }
            // Integer division truncates toward zero: {1, 2, 4} gives 7 / 3 = 2, and {-3, -4}
            // gives -7 / 2 = -3.
            value = sum / values.length;
            if (strings == null) {
               return value;
            }
         } else {
            try {
               value = values[index];
            } catch (FlowException failure) {
               throw wrap(failure);
            }
            if (guard) {
               throw null;
            }
         }
         // The running sum is an int, so a large total wraps around before the division.
         sum += value;
         index++;
         checkBound = true;
      }
   }

   private static final strictfp FlowException wrap(final FlowException failure) {
      return failure;
   }

   static {
      key = Bootstrap2.combine(0x4dec8d1f3d211c19L ^ 0xbea41021ec9af0b5L, 0x7f38ffaa7018ab69L ^ 0x6f220deab8edc1f3L, MethodHandles.lookup().lookupClass()).update(0xe7cbc90d7251ae9bL ^ 0xe7cb6ebbe1d8318aL);
   }
}
