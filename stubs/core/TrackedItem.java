// PLACEHOLDER stand-in: an item core/StateTracker keeps in its list (added and listed, nothing called on it).
// What it is only outside knowledge could give; it has no members.
package core;

public class TrackedItem {
}
