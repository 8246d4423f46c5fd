/*
 * Stores the tile given to the constructor and returns that same reference from getTile.
 */
package __;

public final class TileBox extends TiledBoxBase implements Tiled {

	private TileSpec tile = null;
	public TileBox(int flags, int state, int count, TileSpec tile) {
		super(flags, state, count, tile);
		this.tile = tile;
	}
	@Override
	public TileSpec getTile() {
		return this.tile;
	}

}
