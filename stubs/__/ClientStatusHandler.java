// Stand-in for the host's client-side status packet handler (the server list's ping: a sub-interface
// of __.PacketHandler); the status packet (__/StateHolder) hands itself to it. Other names pointed
// here: Visitor (__/StateHolder).
package __;

public interface ClientStatusHandler extends PacketHandler {
    /** The server's status (the packet that carries it). */
    void handleServerInfo(Packet packet);
}
