package __;

public final class ChainedMatcher extends BaseMatcher {

  private transient Table matcher;

  private transient Entry lastEntry;

  private transient int stamp;

  public ChainedMatcher(final Context ctx, final Table matcher) {
    this.matcher = matcher;
    // Positions 0 to 2 are root slots and 3 the leaf slot; resolve depends on this order.
    addEntry(new RootMatcher(ctx.spec, matcher, 0, 56, 46));
    addEntry(new RootMatcher(ctx.spec, matcher, 1, 79, 53));
    addEntry(new RootMatcher(ctx.spec, matcher, 2, 102, 46));
    lastEntry = addEntry(new LeafMatcher(matcher, 3, 79, 17));
    // Three rows of nine entries, then one further row of nine.
    for (int i = 0; i < 3; ++i) {
      for (int j = 0; j < 9; ++j) {
        // Ids 9 to 35 fill positions 4 to 30; i=1, j=2 gives id 20 at (44, 102).
        addEntry(new Entry(ctx, j + i * 9 + 9, 8 + j * 18, 84 + i * 18));
      }
    }
    // Ids 0 to 8 take positions 31 to 39.
    for (int i = 0; i < 9; ++i) {
      addEntry(new Entry(ctx, i, 8 + i * 18, 142));
    }
  }

  /** Notifies each child when the table's first value has changed. */
  @Override public void finish() {
    super.finish();
    for (final Visitor v : children) {
      if (stamp != matcher.lookup(0)) {
        v.visit(this, 0, matcher.lookup(0));
      }
    }
    // Stored after the loop so every child sees the same change.
    stamp = matcher.lookup(0);
  }

  @Override public Node resolve(final Cursor reader, final int id) {
    Node result = null;
    final Entry entry = entries.get(id);
    if (entry == null || !entry.isSealed())
      return result;
    final Node key = entry.createNode();
    result = key.copy();

    // Other positions try the leaf slot, then root slots, then swap between grid and bottom row.
    if (id > 2 && id != 3) {
      if (!lastEntry.isSealed() && lastEntry.accepts(key)) {
        if (step(key, 3, 4, false))
          return null;
      } else if (RootMatcher.isRootMatch(result)) {
        if (step(key, 0, 3, false))
          return null;
      } else if (id < 31) {
        if (step(key, 31, 40, false))
          return null;
      } else if (id < 40) {
        if (step(key, 4, 31, false))
          return null;
      } else if (step(key, 4, 40, false)) {
        return null;
      }
    } else {
      if (step(key, 4, 40, true))
        return null;
      entry.attach(key, result);
    }

    if (key.flags != 0) {
      entry.markChanged();
    } else {
      entry.seal(null);
    }
    if (key.flags == result.flags)
      return null;
    entry.attach(reader, key);
    return result;
  }

  @Override public void setBounds(final int min, final int max) {
    matcher.setBounds(min, max);
  }

  @Override public boolean matches(final Cursor reader) {
    return !matcher.test(reader);
  }

  @Override public void register(final Visitor visitor) {
    super.register(visitor);
    visitor.visit(this, matcher);
  }
}
