// Stand-in for the state kept by, and a predicate given to, a client/Tracker. Plain: no members are called on it.
package client;

public interface TrackedState {
}
