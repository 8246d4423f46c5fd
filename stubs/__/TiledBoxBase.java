// Stand-in for the base of __/TileBox: a box of (flags, state, count) that carries a tile spec, all held
// as given (not __.Box, which is a village piece).
package __;

public class TiledBoxBase implements Tiled {
    protected final int flags;
    protected final int state;
    protected final int count;
    private final TileSpec tile;

    public TiledBoxBase(int flags, int state, int count, TileSpec tile) {
        this.flags = flags;
        this.state = state;
        this.count = count;
        this.tile = tile;
    }

    public int getFlags() {
        return flags;
    }

    public int getState() {
        return state;
    }

    public int getCount() {
        return count;
    }

    @Override
    public TileSpec getTile() {
        return tile;
    }
}
