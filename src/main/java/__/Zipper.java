/*
 * Pairs two iterables position by position into a map, keys from the first and values from the
 * second, defaulting to an insertion-ordered LinkedHashMap. The loop alternates between a check
 * state, which asks whether keys remain, and a take state, which pulls the next key. Each pass
 * puts that key with the next value. For example, [a, b] with [1, 2] gives {a=1, b=2}.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Maps;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public final class Zipper {
   private static transient long zipSeed = Bootstrap2.combine(0x3184d500d534b8e8L ^ 0xfb1fb10e17ee58acL, 0x50e5f9b9d853eaa0L ^ 0x80b957cde8e7e25L, MethodHandles.lookup().lookupClass()).update(0x9fef24b0c236b4efL ^ 0x9fef11ceaf906703L);
   public static transient boolean stopFlag166;

   public static final strictfp Map zip(Iterable keys, Iterable vals) {
      return zip(keys, vals, Maps.newLinkedHashMap());
   }

   public static final strictfp Map zip(Iterable keys, Iterable vals, Map result) {
      String[] names = FlowState.current();
      Iterator valIterator = vals.iterator();
      Iterator keyIterator = keys.iterator();
      // Starts in the check state only when FlowState.current() returns null.
      boolean checkNext = names == null;

      while (true) {
         Object key;
         if (checkNext) {
            if (keyIterator.hasNext()) {
               checkNext = false;
               continue;
            }

            key = valIterator;
            // Once keys are used up with names null, leftover values throw NoSuchElementException;
            // otherwise the filled map is returned.
            if (names == null) {
               // both sides must run out together
               if (valIterator.hasNext()) {
                  throw unwrap(new NoSuchElementException());
               }

               return result;
            }
         } else {
            try {
               key = keyIterator.next();
            } catch (NoSuchElementException e) {
               throw unwrap(e);
            }

            if (stopFlag166) {
               throw null;
            }
         }

         // A duplicate key keeps the later value, so [a, a] with [1, 2] gives {a=2}. Running out
         // of values first makes next() throw NoSuchElementException.
         result.put(key, valIterator.next());
         checkNext = true;
      }
   }

   /**
    * Returns its argument so callers can write throw unwrap(e).
    */
   private static final strictfp NoSuchElementException unwrap(NoSuchElementException e) {
      return e;
   }
}
