// PLACEHOLDER, unresolved: the 16-byte node __/LinkPacket carries (fromBytes, getBytes, EMPTY when the bytes give
// none); what it is the code does not say (not __.Node). Holds its bytes; EMPTY is 16 zero bytes.
// Other names pointed here: Node (__/LinkPacket).
package unresolved.linkpacket;

public final class Node {
    public static final Node EMPTY = new Node(new byte[16]);

    private final byte[] bytes;

    private Node(byte[] bytes) {
        this.bytes = bytes;
    }

    public static Node fromBytes(byte[] bytes) {
        return bytes == null ? null : new Node(bytes.clone());
    }

    public byte[] getBytes() {
        return this.bytes.clone();
    }
}
