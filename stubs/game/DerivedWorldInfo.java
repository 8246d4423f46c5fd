// Stand-in for the host's derived level data: the level data of a world of another dimension that is read
// from the main world's level data. Plain: it holds the level data it is derived from (getDelegate).
// Other names pointed here: Snapshot (core/GuardedView).
package game;

public class DerivedWorldInfo extends WorldInfo {
    private final WorldInfo delegate;

    public DerivedWorldInfo(WorldInfo delegate) {
        this.delegate = delegate;
    }

    public WorldInfo getDelegate() {
        return delegate;
    }
}
