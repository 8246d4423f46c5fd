// Stand-in for the host's world renderer (the render global: it owns the render chunks around the viewer
// and draws them). Plain: render chunk factories are handed it; nothing here draws.
// Other names pointed here: LevelRenderer (game/ListSectionFactory), Palette (game/TileGrid).
package client;

public class LevelRenderer {
}
