// Stand-in for an entry that a __/Ticker queues for a step's value (its key); create(value) makes one.
// Other name pointed here: Entries (the factory, __/Ticker).
package __;

public class QueuedEntry {
    private final Object key;

    public QueuedEntry(Object key) {
        this.key = key;
    }

    public static QueuedEntry create(Object key) {
        return new QueuedEntry(key);
    }

    public Object key() {
        return key;
    }
}
