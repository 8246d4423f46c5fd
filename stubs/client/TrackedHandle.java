// Stand-in for a handle added to a client/Tracker. Plain: no members are called on it.
package client;

public interface TrackedHandle {
}
