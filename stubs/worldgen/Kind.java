// Stand-in for the kind worldgen/ModelRef sends last (as an unsigned byte id). PLACEHOLDER: which
// host type this is only outside knowledge could tell; it holds its id.
package worldgen;

public final class Kind {
    private final int id;

    public Kind(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public static Kind byId(int id) {
        return new Kind(id);
    }
}
