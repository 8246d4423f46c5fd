// Stand-in for a group of elements a client/ElementHandler handles (there named Group). Plain: no members are called on it.
package client;

public interface ElementGroup {
}
