/*
 * A named property that lists its allowed values and value class and gives a display name for each
 * value.
 */
package game;

import java.util.Collection;

public interface Property {
   Collection getAllowedValues();

   String getName();

   String getValueName(Comparable value);

   Class getValueClass();
}
