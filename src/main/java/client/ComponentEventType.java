package client;

/**
 * What happened to the component of a ComponentEvent.
 */
enum ComponentEventType {
    VALUE_CHANGED,
    STATE_CHANGED,
    MOVED,
    SELECTED,
    PRESSED
}
