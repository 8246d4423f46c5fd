// Stand-in for the host's connection state: the phase a connection is in, held in the channel attribute
// __.NetworkConnection.PROTOCOL_ATTRIBUTE, with the table of the packets each direction may carry in that
// phase and their ids. The packet encoder (__/PacketEncoder) asks it for a packet's id, the decoder
// (__.PacketDecoder) for a new packet of an id.
// The tables are EMPTY: which packet classes belong to which phase, and their ids, are the protocol's
// tables, which the tree does not hold (nobody registers them). Until register(...) fills them, getPacketId
// answers null (the encoder then refuses the packet) and getPacket null (the decoder refuses the id).
package __;

import java.util.HashMap;
import java.util.Map;

public enum ConnectionProtocol {
    HANDSHAKING,
    STATUS,
    LOGIN,
    PLAY;

    private final Map<PacketDirection, Map<Class<? extends Packet>, Integer>> ids = new HashMap<>();
    private final Map<PacketDirection, Map<Integer, Class<? extends Packet>>> classes = new HashMap<>();

    /** Enters the packet class under the id for the direction in this state's table. */
    public ConnectionProtocol register(PacketDirection direction, int id, Class<? extends Packet> packetClass) {
        this.ids.computeIfAbsent(direction, d -> new HashMap<>()).put(packetClass, id);
        this.classes.computeIfAbsent(direction, d -> new HashMap<>()).put(id, packetClass);
        return this;
    }

    /** The packet's id in this state for the direction, or null when the table has none. */
    public Integer getPacketId(PacketDirection direction, Packet packet) {
        Map<Class<? extends Packet>, Integer> table = this.ids.get(direction);
        return table == null ? null : table.get(packet.getClass());
    }

    /** A new, empty packet of the id in this state for the direction, or null when the table has none. */
    public Packet getPacket(PacketDirection direction, int id) throws InstantiationException, IllegalAccessException {
        Map<Integer, Class<? extends Packet>> table = this.classes.get(direction);
        Class<? extends Packet> packetClass = table == null ? null : table.get(id);
        return packetClass == null ? null : packetClass.newInstance();
    }
}
