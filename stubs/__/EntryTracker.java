// Stand-in for the host object whose crash report section holds the details __/DecodingCallable (the
// count and list of its entries) and __/LabelProvider (the description of its current state). Plain: it
// holds the entries and the state.
package __;

import java.util.ArrayList;
import java.util.List;

public class EntryTracker {
    public final List entries = new ArrayList();
    public State current = new State();

    public static List getEntries(EntryTracker tracker) {
        return tracker.entries;
    }

    public static State getState(EntryTracker tracker) {
        return tracker.current;
    }

    /** The tracker's current state: what it describes. */
    public static class State {
        public DetailSource state;
    }
}
