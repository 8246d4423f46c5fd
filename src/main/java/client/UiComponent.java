package client;

/**
 * A component of the UI whose events a ComponentListener is told of.
 */
interface UiComponent {
}
