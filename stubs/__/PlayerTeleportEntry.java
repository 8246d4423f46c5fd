// Stand-in for the host's spectator menu category "teleport to a player": an item of the spectator
// menu's first page that opens a page of the players it holds (all listed players, or the members of a
// team when __/ResourcePackEntry opens it). Plain: it holds the players; the page shows no player
// entries and no prompt (the tree holds neither), and draws no icon.
// Other names pointed here: ResourceCollector (__/ResourcePackEntry).
package __;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import game.TextComponent;

public class PlayerTeleportEntry implements MenuView, MenuObject {
    private final List players;

    public PlayerTeleportEntry() {
        this(new ArrayList());
    }

    public PlayerTeleportEntry(Collection players) {
        this.players = new ArrayList(players);
    }

    /** The players (client.PlayerInfo) the page is for. */
    public List getPlayers() {
        return players;
    }

    @Override
    public List getItems() {
        return new ArrayList();
    }

    @Override
    public TextComponent getPrompt() {
        return null;
    }

    @Override
    public void render(float brightness, int alpha) {
    }

    @Override
    public void enter(Navigator menu) {
        menu.setLayer(this);
    }

    @Override
    public TextComponent getDrawable() {
        return null;
    }

    @Override
    public boolean hasChildren() {
        return !players.isEmpty();
    }
}
