// Stand-in for the host's server player list (the server's player manager): the players on the server,
// their names, the view distance, whether cheats are allowed, and a chat message sent to all of them. (Sending packets to them waits for the server player's connection.)
package game;

import java.util.ArrayList;
import java.util.List;

public class PlayerList {

    private final GameServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private int viewDistance;
    private boolean cheatsAllowed;

    public PlayerList(GameServer server) {
        this.server = server;
    }

    /** Sends the chat message to every player on the server. */
    public void broadcast(TextComponent message) {
        for (ServerPlayer player : this.players) {
            player.addChatMessage(message);
        }
    }

    public GameServer getServer() {
        return this.server;
    }

    public int getViewDistance() {
        return this.viewDistance;
    }

    /** getViewDistance under tracking/Tracker's name. */
    public int getDistance() {
        return getViewDistance();
    }

    public void setViewDistance(int viewDistance) {
        this.viewDistance = viewDistance;
    }

    public void setCheatsAllowed(boolean cheatsAllowed) {
        this.cheatsAllowed = cheatsAllowed;
    }

    public List<ServerPlayer> getPlayers() {
        return this.players;
    }

    public String[] getPlayerNames() {
        String[] names = new String[this.players.size()];
        for (int i = 0; i < names.length; ++i) {
            names[i] = this.players.get(i).getGameProfile().getName();
        }
        return names;
    }

    // getPlayers under the name __/Strings3 calls it by.
    public List<ServerPlayer> getEntries() {
        return this.getPlayers();
    }

    /** Takes the player off the list (the player has logged out). */
    public void playerLoggedOut(ServerPlayer player) {
        this.players.remove(player);
    }

    public void removeEntry(ServerPlayer player) {
        this.playerLoggedOut(player);
    }

    // ---- operators (by profile id) ----

    private final java.util.Set<java.util.UUID> operators = new java.util.HashSet<>();

    public void addOp(com.mojang.authlib.GameProfile profile) {
        this.operators.add(profile.getId());
    }

    public void removeOp(com.mojang.authlib.GameProfile profile) {
        this.operators.remove(profile.getId());
    }

    public boolean isOperator(com.mojang.authlib.GameProfile profile) {
        return profile != null && this.operators.contains(profile.getId());
    }

    /** Sends the packet to every player on the list (through each player's connection, when it has one). */
    public void sendToAll(__.Packet packet) {
        for (ServerPlayer player : getPlayers()) {
            if (player.connection != null) {
                player.connection.sendPacket(packet);
            }
        }
    }

    /** sendToAll under worldgen/Tracker's name. */
    public void add(__.Packet packet) {
        sendToAll(packet);
    }

    /** Sends the packet to the players of the dimension within the radius of the point, but the one excepted (may be null). */
    public void sendToAllNearExcept(Player except, double x, double y, double z, double radius, int dimension, __.Packet packet) {
        for (ServerPlayer player : getPlayers()) {
            if (player != except && player.getDimension() == dimension && player.connection != null) {
                double dx = x - player.posX;
                double dy = y - player.posY;
                double dz = z - player.posZ;
                if (dx * dx + dy * dy + dz * dz < radius * radius) {
                    player.connection.sendPacket(packet);
                }
            }
        }
    }

    public void sendToAllNear(double x, double y, double z, double radius, int dimension, __.Packet packet) {
        sendToAllNearExcept(null, x, y, z, radius, dimension, packet);
    }

    // ---- the banned-profile list (__/PardonCommand) ----

    /** PLACEHOLDER: the list's file name only outside knowledge could give: a neutral name. */
    private final __.ProfileCache profileList = new __.ProfileCache(new java.io.File("profileList.json"));

    public __.ProfileCache getProfileList() {
        return this.profileList;
    }

    // ---- the banned-address list (__/ValueCommand): a user list keyed by the address ----

    private __.EntryRegistry addressList;

    public __.EntryRegistry getAddressList() {
        if (this.addressList == null) {
            // PLACEHOLDER: the list's file name only outside knowledge could give: a neutral name.
            this.addressList = new __.EntryRegistry(new java.io.File("addressList.json"));
        }
        return this.addressList;
    }

    // ---- what the integrated server (__/ResourceTask) hands its player list ----

    private ServerWorld[] worlds = new ServerWorld[0];
    private GameMode gameMode;

    /** The worlds the players are in (the first one's save handler keeps the players' data). */
    public void setWorlds(ServerWorld[] worlds) {
        this.worlds = worlds;
    }

    public ServerWorld[] getWorlds() {
        return worlds;
    }

    /** The game mode new players get. */
    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    /** Saves the data of every player: players' data is not kept by this stand-in, so nothing is written. */
    public void saveAll() {
    }
}
