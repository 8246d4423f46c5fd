// Stand-in for an opaque payload kept beside a node (__/Slots) or an index (__/IndexedValue); a copy
// carries the same kind. No other member of it is called.
package __;

public class Payload {
    private final Payloads kind;

    public Payload() {
        this(Payloads.NONE);
    }

    public Payload(Payloads kind) {
        this.kind = kind;
    }

    public Payload(Payload other) {
        this(other.kind);
    }

    public Payloads getKind() {
        return kind;
    }
}
