// Stand-in for a variant that reports its kind. Other names pointed here: Variant (game/StandardVariant).
package game;

public abstract class KindedVariant {
    public abstract VariantKind getKind();
}
