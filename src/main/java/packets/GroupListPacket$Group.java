/*
 * Holds one group's name, weight and member collection, set in the constructor and exposed only
 * through getters; the collection is stored as passed. GroupListPacket builds these from group
 * sources or from decoded bytes and writes them back out.
 */
package packets;

import java.util.Collection;

public final class GroupListPacket$Group {

    private transient double weight;
    private transient String name;
    private transient Collection members;
    public static transient boolean guardFlag;

    public strictfp String getName() {
        return this.name;
    }

    public GroupListPacket$Group(final String name, final double weight, final Collection members) {
        this.name = name;
        this.weight = weight;
        this.members = members;
    }

    public strictfp Collection getMembers() {
        return this.members;
    }

    public strictfp double getWeight() {
        return this.weight;
    }
}
