package mod.core;

/** The stage of an event: before the action (for a packet: on its way out) or after it (for a packet: received). */
public enum EventType {
    PRE, POST
}
