// Stand-in for the listener of a client session's connection events that __/Forwarder implements (named
// PacketListener there): resource packs offered, disconnect, an id response and a data response.
package __;

import java.util.List;

public interface SessionListener {
    void onResourcePacks(NetworkConnection connection, List resourcePacks);

    void onDisconnect(NetworkConnection connection, DisconnectPacket packet);

    void onIdResponse(NetworkConnection connection, int responseId, int id);

    void onDataResponse(NetworkConnection connection, int responseId, PacketBuffer data);
}
