// Stand-in for the host's client-side play packet handler: the handler of the client's connection in the
// play state. The handle methods are those of the base handler (__.PacketHandler); packets cast their
// handler to this type.
package __;

import client.PlayerInfo;

import java.util.UUID;

public interface ClientPlayHandler extends PacketHandler {

    /** The player-list entry of the player with that id (null when the list has none). */
    PlayerInfo getPlayerInfo(UUID id);

    /** The listed player of the name (null when none is listed). */
    default PlayerInfo getPlayerInfo(String name) {
        for (PlayerInfo info : getPlayerInfoMap()) {
            if (info.getGameProfile().getName().equals(name)) {
                return info;
            }
        }
        return null;
    }

    /** A container window's property changed (__/WindowPropertyPacket); the base handler's handle takes it. */
    default void handleSlot(Packet packet) {
        handle(packet);
    }

    /** A score was set or removed (game/Entry); the base handler's handle takes it. */
    default void handleEntry(Packet packet) {
        handle(packet);
    }
}
