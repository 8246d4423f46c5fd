// Stand-in for the host's packet direction: which way a packet travels on a connection. The packet
// encoder (__/PacketEncoder) and decoder (__.PacketDecoder) are made for one direction and look a
// packet's id up under it in the connection state's table (__.ConnectionProtocol).
package __;

public enum PacketDirection {
    /** Packets the client sends to the server. */
    SERVERBOUND,
    /** Packets the server sends to the client. */
    CLIENTBOUND
}
