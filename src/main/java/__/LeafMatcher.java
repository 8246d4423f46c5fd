package __;

final class LeafMatcher extends Entry {

  public LeafMatcher(final Table matcher, final int priority, final int symbol, final int strategies) {
    super(matcher, priority, symbol, strategies);
  }

  public @Override boolean accepts(final Node node) {
    // The node's own kind decides; null is rejected.
    return node != null && node.getKind().accepts(node);
  }

  @Override public int priority() {
    return 64;
  }
}
