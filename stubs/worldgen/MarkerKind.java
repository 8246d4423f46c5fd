// Stand-in for the kind of a worldgen/Marker packet (named Kind there), sent as a byte code. Plain: it holds its code.
package worldgen;

public final class MarkerKind {
    private final int code;

    public MarkerKind(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public static MarkerKind fromCode(int code) {
        return new MarkerKind(code);
    }
}
