// Stand-in for the host's held-item-change packet (the client tells the server which hotbar slot its player holds) (client to server, play state). Only named as a parameter of
// game/ServerPlayListener's handle methods; the project reads or writes none of its fields, so it holds none.
package __;

public class HeldItemChangePacket implements Packet {
}
