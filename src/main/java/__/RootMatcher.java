package __;

final class RootMatcher extends Entry {

  private transient Cursor inner;

  public RootMatcher(final Cursor inner, final Table root, final int priority, final int symbol, final int strategy) {
    super(root, priority, symbol, strategy);
    this.inner = inner;
  }

  @Override public boolean accepts(final Node node) {
    return isRootMatch(node);
  }

  public static final boolean isRootMatch(final Node node) {
    Kind kind = null;
    // NONE kinds also match; null never does.
    return node != null && ((kind = (node).getKind()) == Kinds.ROOT || kind == Kinds.NONE);
  }

  @Override public void attach(final Cursor cursor, final Node node) {
    // Only a non-empty ROOT emits, and before the base attach.
    if (node.getKind() == Kinds.ROOT && node.size() > 0) {
      inner.emit(Symbols.SYMBOL);
    }
    super.attach(cursor, node);
  }

  /**
   * Always 1, whatever priority was passed in.
   */
  @Override public int priority() {
    return 1;
  }
}
