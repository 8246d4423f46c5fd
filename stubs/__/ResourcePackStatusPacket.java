// Stand-in for the host's resource pack status packet (the client tells the server whether it took the server's resource pack) (client to server, play state). Only named as a parameter of
// game/ServerPlayListener's handle methods; the project reads or writes none of its fields, so it holds none.
package __;

public class ResourcePackStatusPacket implements Packet {
}
