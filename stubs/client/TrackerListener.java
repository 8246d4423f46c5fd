// Stand-in for a listener registered with a client/Tracker. Plain: no members are called on it.
package client;

public interface TrackerListener {
}
