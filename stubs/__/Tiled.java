// Stand-in for something that carries a tile spec (__/TileBox implements it).
package __;

public interface Tiled {
    TileSpec getTile();
}
