// Stand-in for the host's spawn placement types of mobs (where a mob of a kind may appear: on the
// ground or in water), read by game.WorldSpawner.canSpawnAt. Other names pointed here: SpawnPlacement (game/PlacementSearch).
package game;

public final class SpawnPlacement {
    private SpawnPlacement() {
    }

    public enum Type {
        ON_GROUND,
        IN_WATER
    }
}
