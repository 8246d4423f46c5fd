// Stand-in for the host's client login handler (the one the client sets on its connection when it joins a
// server; the tree has only the interface __.ClientLoginHandler). Plain: it holds the connection and the
// client and hands on. When the server's login-success packet (__/ProfilePacket, the player's profile)
// arrives, it puts the connection in the play state and hands it to a new play handler
// (__/ClientPlayNetHandler), which it sets as the client's play handler too.
// Not rebuilt: the answer to the server's key request (game/KeyEntry; the answer is no packet of the tree),
// the session check (the session service is the authlib stand-in) and a login disconnect (no such packet in
// the tree).
package __;

import client.GameClient;

public class ClientLoginNetHandler implements ClientLoginHandler {

    private final NetworkConnection connection;
    private final GameClient client;

    public ClientLoginNetHandler(NetworkConnection connection, GameClient client) {
        this.connection = connection;
        this.client = client;
    }

    /** The login packets hand themselves here: on the login success the connection goes on to the play state
     *  and its play handler. */
    @Override
    public void visit(Packet packet) {
        if (packet instanceof ProfilePacket) {
            ClientPlayNetHandler handler = new ClientPlayNetHandler(this.connection);
            this.client.setNetworkHandler(handler);
            this.connection.setConnectionState(ConnectionProtocol.PLAY);
            this.connection.setNetHandler(handler);
        }
    }

    @Override
    public void handle(Packet packet) {
        visit(packet);
    }

    @Override
    public void accept(Packet packet) {
        visit(packet);
    }

    @Override
    public void process(Packet packet) {
        visit(packet);
    }

    @Override
    public void sendPacket(Packet packet) {
        this.connection.sendPacket(packet);
    }

    /** The server's key request (game/KeyEntry): the client's answer is not rebuilt (see above). */
    @Override
    public void handleKeyEntry(Packet packet) {
    }

    // play packets: none comes in the login state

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
    public void handlePlayerListItem(Packet packet) {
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
}
