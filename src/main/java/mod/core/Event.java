package mod.core;

/** Base of the events the client posts to its modules; a listener may cancel one. */
public class Event {

    public EventType type = EventType.PRE;
    private boolean cancelled;

    public boolean isPre() {
        return type == EventType.PRE;
    }

    // a packet event is PRE while the packet is being sent, POST when one is received
    public boolean isOutgoing() {
        return type == EventType.PRE;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
