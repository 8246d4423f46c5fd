// Stand-in for the host's client-side login packet handler: the handler of the client's connection in
// the login state. The handle methods are those of the base handler (__.PacketHandler); login packets
// cast their handler to this type (the plain handler the client sets on joining: __/ClientLoginNetHandler).
// Other names pointed here: ProfileVisitor (__/ProfilePacket).
package __;

public interface ClientLoginHandler extends PacketHandler {
}
