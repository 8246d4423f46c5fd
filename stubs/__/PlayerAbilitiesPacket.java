// Stand-in for the host's player-abilities packet (the client tells the server whether its player flies) (client to server, play state). Only named as a parameter of
// game/ServerPlayListener's handle methods; the project reads or writes none of its fields, so it holds none.
package __;

public class PlayerAbilitiesPacket implements Packet {
}
