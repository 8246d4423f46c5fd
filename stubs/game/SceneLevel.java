// Stand-in for the level a 2D scene component belongs to (game/Marker); the tree says no more of it.
// Other names pointed here: Level (game/Marker).
package game;

public class SceneLevel {
}
