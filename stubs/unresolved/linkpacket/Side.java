// PLACEHOLDER, unresolved: the side __/LinkPacket carries as one id byte (fromId / getId); what its values are the
// code does not say. Holds the id it is made from.
// Other names pointed here: Side (__/LinkPacket).
package unresolved.linkpacket;

public final class Side {
    private final int id;

    private Side(int id) {
        this.id = id;
    }

    public static Side fromId(int id) {
        return new Side(id);
    }

    public int getId() {
        return this.id;
    }
}
