/*
 * Supplies boxed Integer values. Each value from 1 to 65534 gets one shared instance, taken from a
 * table filled once at class load. Zero, negatives and values from 65535 up, and any call made
 * while FlowState.current() returns non-null, fall back to ordinary autoboxing.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

public final class IntegerCache {
   private static transient long
      cipherKey =
      Bootstrap2.combine(
            0x5356b351d02574e6L ^ 0xfee20ffcc6c2b681L,
            0xcc82d5aece450789L ^ 0x4015646119780c84L,
            MethodHandles.lookup().lookupClass())
         .update(0xb1621c1ca6ceef0eL ^ 0xb1620718867404e7L);
   private static transient Integer[] cache = new Integer[65535];
   public static transient boolean guard;

   static {
      int idx = 0;
      int n = cache.length;
      if (guard) {
         throw null;
      }

      // Each slot holds its own index, so cache[300] is 300 and two calls to valueOf(300) return
      // the same object.
      for (; idx < n; idx++) {
         cache[idx] = idx;
      }
   }

   private static strictfp FlowException wrap(FlowException exception) {
      return exception;
   }

   public static strictfp Integer valueOf(int i) {
      long k = cipherKey ^ (0x4d10ecc2c6407d92L ^ 0x4d10a263cac03ddfL);
      String[] strings = FlowState.current();
      if (strings != null || i <= 0) {
         return i;
      }

      if (guard) {
         throw null;
      }

      // A value of 70000 lands here and is autoboxed, because the table only covers indices up to
      // 65534.
      if (i >= cache.length) {
         return i;
      }

      if (guard) {
         throw null;
      }

      Integer integer = cache[i];
      if (guard) {
         throw null;
      }

      return integer;
   }
}
