/*
 * Declares operations for registering listeners, adding, finding, removing and discarding tracked
 * items, reading state and taking snapshots.
 */
package client;

public interface Tracker {
  void register(final TrackerListener listener);

  TrackedState getState();

  void add(final TrackedHandle reference);

  TrackedHandle find(final TrackedState predicate);

  void remove(final TrackedElement reference);

  void discard(final TrackedState predicate);

  TrackerSnapshot snapshot();
}
