// Stand-in for the host's player-digging packet (the client tells the server that its player starts, stops or ends breaking a block, or drops an item) (client to server, play state). Only named as a parameter of
// game/ServerPlayListener's handle methods; the project reads or writes none of its fields, so it holds none.
package __;

public class PlayerDiggingPacket implements Packet {
}
