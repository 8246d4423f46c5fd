// PLACEHOLDER: the queue that __/ModelRotator adds its entries to (named Dispatcher there; not
// __.Dispatcher). Holds the entries; nothing here takes them.
package unresolved.modelrotator;

import java.util.ArrayList;
import java.util.List;

public final class Dispatcher {
    public static final List<Action> listeners = new ArrayList<Action>();
}
