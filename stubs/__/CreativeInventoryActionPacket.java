// Stand-in for the host's creative inventory action packet (the client sets a slot of its player's inventory in creative mode) (client to server, play state). Only named as a parameter of
// game/ServerPlayListener's handle methods; the project reads or writes none of its fields, so it holds none.
package __;

public class CreativeInventoryActionPacket implements Packet {
}
