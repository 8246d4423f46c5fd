package app;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import mod.core.Event;

public final class Dispatcher {

    private transient Set handlers;

    public strictfp void register(final Handler handler) {
        handlers.add(handler);
    }

    // True only when every registered handler accepts the event.
    public final strictfp boolean dispatch(final Event event) {
        for (Iterator iterator = handlers.iterator(); iterator.hasNext(); ) {
            if (!((Handler) iterator.next()).handle(event)) {
                return false;
            }
        }
        return true;
    }

    /** The name the models call dispatch by. */
    public final strictfp boolean post(final Event event) {
        return dispatch(event);
    }

    public Dispatcher() {
        handlers = new HashSet();
    }
}
