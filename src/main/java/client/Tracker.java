package client;

public interface Tracker {
  void register(final Listener listener);

  State getState();

  void add(final Handle reference);

  Handle find(final State predicate);

  void remove(final Element reference);

  void discard(final State predicate);

  Snapshot snapshot();
}
