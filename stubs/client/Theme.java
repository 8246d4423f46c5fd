// PLACEHOLDER for the client's colour theme (client/OutlineRenderer reads the line colour of the active
// one for an entity's absorption bar). No theme is defined anywhere in the tree: one theme, colour 0.
package client;

public final class Theme {
    /** The theme in use. */
    public static final Theme active = new Theme();

    /** The theme's line colour (RGB); not told by the tree: 0. */
    public int lineColor() {
        return 0;
    }
}
