// Stand-in for a tile of a grid map that something can or cannot pass. Other names pointed here: Tile
// (game/Floor; not game.Tile, a button).
package game;

public abstract class PassableTile {
    public abstract boolean canPass();
}
