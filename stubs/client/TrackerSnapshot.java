// Stand-in for a snapshot taken of a client/Tracker. Plain: no members are called on it.
package client;

public interface TrackerSnapshot {
}
