// Stand-in for the host's client play handler (the one the client's connection hands its packets to in the
// play state; the tree has only the interface __.ClientPlayHandler). Plain: it holds the player list the
// player-list packets (network/PlayerListItemPacket) add to (the tree's entries __/TexturedProfile, made of
// the packet's entries), update and remove from, and sends through the connection. Its other handle methods
// are the host's game logic, which is not rebuilt: they take the packet and do nothing. The login success
// (__/ClientLoginNetHandler) makes it.
package __;

import client.PlayerInfo;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import network.PlayerListItemPacket;
import network.PlayerListItemPacket$Entry;

public class ClientPlayNetHandler implements ClientPlayHandler {

    private final NetworkConnection connection;
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();

    public ClientPlayNetHandler(NetworkConnection connection) {
        this.connection = connection;
    }

    @Override
    public PlayerInfo getPlayerInfo(UUID id) {
        return this.playerInfoMap.get(id);
    }

    @Override
    public Collection<PlayerInfo> getPlayerInfoMap() {
        return this.playerInfoMap.values();
    }

    /** Adds, updates or removes the listed players by the packet's action. */
    @Override
    public void handlePlayerListItem(Packet packet) {
        PlayerListItemPacket list = (PlayerListItemPacket) packet;
        for (Object each : list.entries()) {
            PlayerListItemPacket$Entry entry = (PlayerListItemPacket$Entry) each;
            UUID id = entry.profile().getId();
            if (list.mode() == PlayerListItemPacket.Action.REMOVE_PLAYER) {
                this.playerInfoMap.remove(id);
                continue;
            }
            if (list.mode() == PlayerListItemPacket.Action.ADD_PLAYER) {
                this.playerInfoMap.put(id, new TexturedProfile(entry));
                continue;
            }
            PlayerInfo info = this.playerInfoMap.get(id);
            if (info == null) {
                continue;
            }
            switch (list.mode()) {
                case UPDATE_GAME_MODE:
                    info.setGameMode(entry.gameMode());
                    break;
                case UPDATE_LATENCY:
                    info.setResponseTime(entry.latency());
                    break;
                case UPDATE_DISPLAY_NAME:
                    info.setDisplayName(entry.displayName());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void sendPacket(Packet packet) {
        this.connection.sendPacket(packet);
    }

    // the host's game logic: not rebuilt

    @Override
    public void handle(Packet packet) {
    }

    @Override
    public void visit(Packet packet) {
    }

    @Override
    public void accept(Packet packet) {
    }

    @Override
    public void process(Packet packet) {
    }

    @Override
    public void handleSpawn(Packet packet) {
    }

    @Override
    public void handleBlockPositionPacket(Packet packet) {
    }

    @Override
    public void handleStatePacket(Packet packet) {
    }

    @Override
    public void handleComponentPair(Packet packet) {
    }

    @Override
    public void handleItemAction(Packet packet) {
    }

    @Override
    public void handleEntityVelocity(Packet packet) {
    }

    @Override
    public void handleStringTag(Packet packet) {
    }

    @Override
    public void handleBlockEvent(Packet packet) {
    }

    @Override
    public void handleTransaction(Packet packet) {
    }

    @Override
    public void handleChunkBulk(Packet packet) {
    }

    @Override
    public void handleBytePair(Packet packet) {
    }

    @Override
    public void handleValueTransition(Packet packet) {
    }

    @Override
    public void handleKeyEntry(Packet packet) {
    }
}
