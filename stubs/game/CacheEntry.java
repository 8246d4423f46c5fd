// Stand-in for the host's user list entry (game.FileBackedCache): holds the value it is kept for.
package game;

public class CacheEntry<T> {
    private final T value;

    public CacheEntry(T value) {
        this.value = value;
    }

    public T getValue() {
        return this.value;
    }
}
