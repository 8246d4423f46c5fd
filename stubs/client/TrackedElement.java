// Stand-in for an element removed from a client/Tracker. Plain: no members are called on it.
package client;

public interface TrackedElement {
}
