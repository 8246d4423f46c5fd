/*
 * Properties table that also records keys in first-put order, so keySet and keys enumerate in
 * insertion order while the values stay in the inherited table.
 */
package __;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

public final class OrderedProperties extends Properties
{
    public static transient boolean guardFlag;
    private transient Set orderedKeys = new LinkedHashSet();

  @Override
  public synchronized strictfp Object put(Object key, Object value)
  {
    // A key that is already recorded keeps its original position, because LinkedHashSet.add does
    // not reorder existing entries.
    this.orderedKeys.add(key);

    return super.put(key, value);
  }

  @Override
  public synchronized strictfp Enumeration keys()
  {
    return Collections.enumeration(keySet());
  }

  @Override
  public strictfp Set keySet() {
    Set innerSet = super.keySet();

    // Drops keys removed from the inherited table since the last call, so the ordered view never
    // lists a key that is no longer stored.
    this.orderedKeys.retainAll(innerSet);

    return Collections.unmodifiableSet(this.orderedKeys);
  }
}
