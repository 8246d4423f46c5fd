// Stand-in for the host's lock code of a lockable container: the key a player's held item must be named
// to open it; EMPTY is no lock.
// Other names pointed here: LockKey (client/LockableInventory, client/LocalMenuInventory).
package game;

public final class LockCode {
    public static final LockCode EMPTY = new LockCode("");

    private final String lock;

    public LockCode(String lock) {
        this.lock = lock;
    }

    public boolean isEmpty() {
        return lock == null || lock.isEmpty();
    }

    public String getLock() {
        return lock;
    }
}
