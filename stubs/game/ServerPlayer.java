// Stand-in for the host's server-side player (the player a server connection drives): its server,
// its ping and its display name in the player list. Plain: it holds and returns state; it sends
// nothing. Other names pointed here: EntityPlayerMP.
package game;

import com.mojang.authlib.GameProfile;

public abstract class ServerPlayer extends Player {
    public GameServer server;
    public int ping;
    public final PlayerInteractionManager gameModeManager = new PlayerInteractionManager();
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
}
