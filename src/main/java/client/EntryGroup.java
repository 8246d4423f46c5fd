/*
 * Group of items tied to one ModelCategory target, plus an enabled flag. Each getter pair reads
 * the same field: getTarget and getCategory, isEnabled and replacesExisting, getItems and
 * getParts.
 */
package client;

import com.google.common.collect.Lists;

import java.util.List;
import model.ModelCategory;

public final class EntryGroup {
  public static transient boolean guardFlag;
  private transient boolean enabled;
  private transient ModelCategory target;
  /**
   * Starts as an empty list and has no setter, so it is never null.
   */
  private transient List items = Lists.newArrayList();

  public strictfp void setTarget(ModelCategory target) {
    this.target = target;
  }

  /**
   * Returns the field's own list, so callers add items to it directly.
   */
  public strictfp List getItems() {
    return items;
  }

  public strictfp boolean isEnabled() {
    return enabled;
  }

  public strictfp ModelCategory getTarget() {
    return target;
  }

  public strictfp void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public strictfp boolean replacesExisting() {
    return enabled;
  }

  public strictfp ModelCategory getCategory() {
    return target;
  }

  public strictfp List getParts() {
    return items;
  }
}
