// Stand-in for an element a client/ElementHandler handles (there named Element). Plain: no members are called on it.
package client;

public interface HandledElement {
}
