// Stand-in for the host's spectate packet (the client asks the server to spectate the entity of a given unique id) (client to server, play state). Only named as a parameter of
// game/ServerPlayListener's handle methods; the project reads or writes none of its fields, so it holds none.
package __;

public class SpectatePacket implements Packet {
}
