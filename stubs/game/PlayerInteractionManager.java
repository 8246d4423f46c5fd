// Stand-in for the host's server-side player interaction manager: here only the game mode of its player.
// Plain: holds and returns the mode.
package game;

public class PlayerInteractionManager {
    private GameMode gameMode;

    public GameMode getGameMode() {
        return gameMode;
    }

    /** Whether the player plays in creative mode (worldgen/Monster). */
    public boolean isCreative() {
        return gameMode == GameMode.CREATIVE;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }
}
