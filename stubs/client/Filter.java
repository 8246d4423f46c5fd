// PLACEHOLDER for the entity filter client/OutlineRenderer asks about a marked entity (client.Marker)
// in a method nothing calls. What it accepts is not told by the tree: nothing.
package client;

public final class Filter {
    private Filter() {
    }

    public static boolean accepts(Marker marker) {
        return false;
    }
}
