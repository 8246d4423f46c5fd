// PLACEHOLDER stand-in: the holder of the handler type core/StateTracker keeps (Handlers.Handler: set and read
// back, nothing called on it). What it is only outside knowledge could give; it has no members.
package core;

public final class Handlers {
    private Handlers() {
    }

    public interface Handler {
    }
}
