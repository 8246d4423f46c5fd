// PLACEHOLDER, unresolved: the kind __/LinkPacket carries as one id byte (fromId / getId); what its values are the
// code does not say. Holds the id it is made from.
// Other names pointed here: LinkKind (__/LinkPacket).
package unresolved.linkpacket;

public final class LinkKind {
    private final int id;

    private LinkKind(int id) {
        this.id = id;
    }

    public static LinkKind fromId(int id) {
        return new LinkKind(id);
    }

    public int getId() {
        return this.id;
    }
}
