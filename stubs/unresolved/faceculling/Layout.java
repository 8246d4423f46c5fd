// PLACEHOLDER: the class whose nested Holder __/FaceCulling keeps one of per render environment (made empty,
// handed out by holder()); nothing in the tree says which class it is, so it keeps the name and carries nothing.
package unresolved.faceculling;

public final class Layout {
    private Layout() {
    }

    public static class Holder {
    }
}
