package __;

import common.Bootstrap2;
import common.FlowException;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.List;

public final strictfp class PathStrategy
    implements Strategy {
  private static transient long key = Bootstrap2.combine(0x233ffca96631c2ddL ^ 0x5233737835cfe4b5L,
      0x57a2adea3d5bc1f0L ^ 0x85e340ebb50da1a0L, MethodHandles.lookup().lookupClass())
      .update(0x4ee66c6ac19988a6L ^ 0x4ee686126e050dc4L);

  public static transient boolean disabled;

  @Override
  public strictfp int dimensions() {
    return 4;
  }

  @Override
  public strictfp Marker connect(final Grid grid) {
    Options.flags();

    final List<Marker> markers = Lists.newArrayList();

    for (int i = 0; i < grid.size(); ++i) {
      final Marker marker = grid.get(i);
      if (marker != null) {
        markers.add(marker);
        if (markers.size() > 1) {
          final Marker first = markers.get(0);
          // Every later marker must share the first one's tile, both must sit on level 1
          // and that tile must be blocking.
          if (marker.tile() != first.tile() || first.level != 1 || marker.level != 1
              || !first.tile().isBlocking()) {
            return null;
          }
        }
      }
    }

    final Marker start;
    final Marker end;

    // Exactly two markers are required; none, one, or three or more yield null.
    if (markers.size() == 2) {
      start = markers.get(0);
      end = markers.get(1);
    } else {
      return null;
    }

    if (start.tile() != end.tile()) {
      return null;
    }
    if (start.level != 1 || end.level != 1) {
      return null;
    }
    if (!start.tile().isBlocking()) {
      return null;
    }

    final Tile stub = start.tile();

    // Adds both markers' shortfalls below the tile height plus 5% of it, truncated; e.g. height
    // 100, counts 90 and 95 give 10 + 5 + 5 = 20.
    final int height =
        stub.height() - start.count() + (stub.height() - end.count()) + stub.height() * 5 / 100;

    // With those numbers the level is 100 - 20 = 80.
    int level = stub.height() - height;

    // Low counts push the level negative, e.g. counts 30 and 40 give height 135 and level -35,
    // clamped to 0.
    if (level < 0) {
      level = 0;
    }

    return new Marker(start.tile(), 1, level);
  }

  @Override
  public strictfp boolean accepts(final Grid grid, final Options options) {
    final List<Marker> markers = Lists.newArrayList();
    for (int i = 0; i < grid.size(); ++i) {
      final Marker marker = grid.get(i);
      if (marker != null) {
        markers.add(marker);
        if (markers.size() > 1) {
          final Marker start = markers.get(0);
          if (marker.tile() != start.tile() || start.level != 1 || marker.level != 1
              || !start.tile().isBlocking()) {
            return false;
          }
        }
      }
    }
    // Exactly two markers must be present, the same condition connect applies.
    return markers.size() == 2;
  }

  @Override
  public strictfp Marker fallback() {
    return null;
  }

  @Override
  public strictfp Marker[] markers(final Grid grid) {
    final Marker[] markers = new Marker[grid.size()];
    for (int i = 0; i < markers.length; ++i) {
      final Marker marker = grid.get(i);
      // Only markers on an empty tile get a new marker on a copy of that tile; all other slots
      // stay null.
      if (marker != null) if (marker.tile().isEmpty()) markers[i] = new Marker(marker.tile().copy());
    }
    return markers;
  }

  private static final strictfp FlowException rethrow(final FlowException x) {
    return x;
  }
}
