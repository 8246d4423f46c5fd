/*
 * Describes the generic type Map<String, EntryGroup> with no owner type, so Gson can parse a JSON
 * object whose keys are names and whose values are EntryGroup definitions.
 */
package model;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import client.EntryGroup;

final class MapTypeToken implements ParameterizedType {
   public static transient boolean unusedFlag;

   @Override
   public strictfp Type[] getActualTypeArguments() {
      // Key type first, value type second, in the order Map declares them.
      Type[] types = new Type[2];
      types[0] = String.class;
      types[1] = EntryGroup.class;
      return types;
   }

   @Override
   public strictfp Type getOwnerType() {
      return null;
   }

   @Override
   public strictfp Type getRawType() {
      return Map.class;
   }
}
