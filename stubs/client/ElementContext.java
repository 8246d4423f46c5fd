// Stand-in for the context a client/ElementFactory creates an element in. Plain: no members are called on it.
package client;

public interface ElementContext {
}
