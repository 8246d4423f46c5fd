// Stand-in for the host's packet handler (the net handler of a connection side): the packets hand
// themselves to it, each to its own handle method. The host's handler that does the work is not rebuilt;
// the methods take the Packet type, the handler looks at the packet it gets.
package __;

public interface PacketHandler {

    void handle(Packet packet);

    void visit(Packet packet);

    void accept(Packet packet);

    void process(Packet packet);

    void sendPacket(Packet packet);

    /** sendPacket under the name tracking/TrackedCell and client/Feature use. */
    default void send(Packet packet) {
        sendPacket(packet);
    }

    void handleSpawn(Packet packet);

    void handleBlockPositionPacket(Packet packet);

    void handleStatePacket(Packet packet);

    void handleComponentPair(Packet packet);

    void handleItemAction(Packet packet);

    void handlePlayerListItem(Packet packet);

    void handleEntityVelocity(Packet packet);

    void handleStringTag(Packet packet);

    void handleBlockEvent(Packet packet);

    void handleTransaction(Packet packet);

    void handleChunkBulk(Packet packet);

    void handleBytePair(Packet packet);

    void handleValueTransition(Packet packet);

    void handleKeyEntry(Packet packet);

    /** The players listed on the client's connection (client/IngameOverlay; none on a handler that keeps no list). */
    default java.util.Collection<client.PlayerInfo> getPlayerInfoMap() {
        return java.util.Collections.emptyList();
    }
}
