// Stand-in for the tile spec that a __/TileBox carries (no member of it is called).
package __;

public class TileSpec {
}
