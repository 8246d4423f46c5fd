// Stand-in for the host's client-side player controller: the local player's game mode, and the
// inventory actions the client asks the server for (a slot click, dropping a stack, setting a creative
// slot). The connection that would carry those requests is not rebuilt, so they reach no server here.
// Other names pointed here: interactionManager (the field name client/HudRenderer reads).
package client;

import game.GameMode;
import game.ItemStack;
import game.Player;

public class PlayerController {
    private GameMode gameMode = GameMode.SURVIVAL;

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public boolean isCreative() {
        return gameMode == GameMode.CREATIVE;
    }

    public boolean isSpectator() {
        return gameMode == GameMode.SPECTATOR;
    }

    public boolean isSurvivalOrAdventure() {
        return gameMode == GameMode.SURVIVAL || gameMode == GameMode.ADVENTURE;
    }

    /** Whether the HUD is drawn (not for a spectator). */
    public boolean shouldDrawHud() {
        return !isSpectator();
    }

    /** A click on a slot of the window; the stack the server would answer with is not known here. */
    public ItemStack clickSlot(int windowId, int slot, int button, int mode, Player player) {
        return null;
    }

    public void dropItem(ItemStack stack) {
    }

    public void setCreativeSlot(ItemStack stack, int slot) {
    }
}
