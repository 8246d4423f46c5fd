// Stand-in for the disconnect notice __/Forwarder's onDisconnect receives. No member of it is called.
package __;

public class DisconnectPacket {
}
