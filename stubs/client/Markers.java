// PLACEHOLDER for the formatting codes client/CreditsScreen joins to find the text it scrambles (four in a
// row; it keeps the first two before the scrambled characters). Which codes they are is not told by the
// tree; null (game.TextFormat's stand-in writes every code as empty text, which would match everywhere).
package client;

public final class Markers {
    public static final Object FIRST = null;
    public static final Object SECOND = null;
    public static final Object THIRD = null;
    public static final Object FOURTH = null;

    private Markers() {
    }
}
