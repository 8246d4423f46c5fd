/*
 * Variant type whose kind is always VariantKind.STANDARD.
 */
package game;

public final class StandardVariant extends KindedVariant {

    public static transient boolean guard;

    @Override
    public VariantKind getKind() {
        return VariantKind.STANDARD;
    }
}
