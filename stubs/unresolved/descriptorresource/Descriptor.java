// PLACEHOLDER, unresolved: the descriptor client/DescriptorResource builds from a hidden name's hash, a kind
// (DEFAULT), two flags and a group, and registers; what it describes the code does not say. Holds what it is
// given; build() gives it back.
// Other names pointed here: Descriptor, Descriptor.Kind (client/DescriptorResource).
package unresolved.descriptorresource;

public final class Descriptor {
    public enum Kind {
        DEFAULT
    }

    private final long hash;
    private final Kind kind;
    private final boolean first;
    private final boolean second;
    private final Group group;

    public Descriptor(long hash, Kind kind, boolean first, boolean second, Group group) {
        this.hash = hash;
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.group = group;
    }

    public Descriptor build() {
        return this;
    }
}
