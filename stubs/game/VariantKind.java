// Stand-in for the kind a variant reports (game/StandardVariant reports STANDARD).
package game;

public enum VariantKind {
    STANDARD
}
