/*
 * A registry that keeps KeyedEntry items in a Guava HashMap, keyed by each item's own key. newMap
 * both creates and remembers the map, so clearAll empties whichever map newMap made last.
 */
package core;

import com.google.common.collect.Maps;

import java.util.Map;

public final class HashMapRegistry extends EncryptedMap {
   private Map map;
   public static boolean failFast;

   public HashMapRegistry() {
   }

   public strictfp void clearAll() {
      this.map.clear();
   }

   @Override
   protected strictfp Map newMap() {
      return this.map = Maps.newHashMap();
   }

   public strictfp void add(KeyedEntry item) {
      this.put(item.key(), item);
   }
}
