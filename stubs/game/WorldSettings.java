// Stand-in for the host's world settings: what a world is made with (seed, game mode, world type and the
// like). Plain: game/DummyWorld only hands it on to the world, which holds it; no member is read.
package game;

public class WorldSettings {
}
