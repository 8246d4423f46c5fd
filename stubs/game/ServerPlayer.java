// Stand-in for the host's server-side player (the player a server connection drives): its server,
// its ping and its display name in the player list. Plain: it holds and returns state; it sends
// nothing. Other names pointed here: EntityPlayerMP.
package game;

import com.mojang.authlib.GameProfile;

public abstract class ServerPlayer extends Player {
    public GameServer server;
    public int ping;
    public final PlayerInteractionManager gameModeManager = new PlayerInteractionManager();
    /** The x and z the server's chunk tracking last placed the player at (tracking/Tracker). */
    public double lastX;
    public double lastZ;
    /** The chunks (ChunkPos) still to be sent to the player. */
    public final java.util.List trackedCells = new java.util.ArrayList();
    /** The handler of the player's connection (set by whoever accepts the player). */
    public __.PacketHandler connection;
    protected TextComponent listDisplayName;

    public ServerPlayer() {
    }

    public ServerPlayer(World world, GameProfile profile) {
        super(world, profile);
    }

    public TextComponent getListDisplayName() {
        return listDisplayName;
    }

    public void sendPlayerAbilities() {
    }

    public void sendContainerToPlayer(Container container) {
    }

    public boolean canHarvestBlock(Block block) {
        ItemStack held = getHeldItem();
        return held != null && held.canDestroy(block);
    }

    /** The player takes the game mode: its interaction manager keeps it, and its abilities follow it. */
    @Override
    public void setMode(GameMode mode) {
        gameModeManager.setGameMode(mode);
        super.setMode(mode);
    }
}
