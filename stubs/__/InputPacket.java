// Stand-in for the host's steer-vehicle input packet (the client sends the movement input of its player riding an entity) (client to server, play state). Only named as a parameter of
// game/ServerPlayListener's handle methods; the project reads or writes none of its fields, so it holds none.
package __;

public class InputPacket implements Packet {
}
