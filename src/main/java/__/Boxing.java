/*
 * Converts ints to Integer objects. Values 0 to 4095 come from a table of shared instances that is
 * filled once when the class loads, and any other value gets a newly allocated Integer.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

public final class Boxing {

   private static transient int cacheSize = 4096;
   /**
    * The table is built with 4096 entries, and box checks against cacheSize, so the two numbers
    * must stay equal.
    */
   private static transient Integer[] cache = createCache(4096);

   private static final strictfp Integer[] createCache(int cacheSize) {
      Integer[] c = new Integer[cacheSize];
      int i = 0;
      if(faulted) {
         throw null;
      }

      while(i < cacheSize) {
         // The post-increment stores Integer.valueOf(i) at index i before advancing, so c[5] holds
         // 5.
         c[i] = Integer.valueOf(i++);
      }

      return c;
   }

   public static transient boolean faulted;
   private static transient long seed = Bootstrap2.combine(0xe5600a01e107762fL ^ 0x7cef28effbcc92ffL,
         0xa2bc7d9259a4736dL ^ 0xdaecd1440f325572L, MethodHandles.lookup().lookupClass())
         .update(0xd8ff00297c32b471L ^ 0xd8ffae1ef277b830L);


   public Boxing() {}

   public static final strictfp Integer box(int value) {
      if(value >= 0) {
         if(faulted) {
            throw null;
         }

         // Negative values and values from 4096 up skip the table, so box(-1) and box(4096) each
         // return a distinct new object.
         if(value < cacheSize) {
            Integer cached = cache[value];
            if(faulted) {
               throw null;
            }

            return cached;
         }
      }

      return new Integer(value);
   }
}
