// Stand-in for what a client/ElementFactory creates (there named Element). Plain: no members are called on it.
package client;

public interface CreatedElement {
}
