// Stand-in for the block-state constants worldgen/FeatureGenerator sets (named Keys, Flags, Masks and Resolver
// there): the two boolean properties it turns on (key, flagC), the metadata it places a block with (oak) and
// the turn it applies to a metadata. The code gives no values; the stand-in holds plain ones (oak 0, apply
// turns nothing).
package worldgen;

import property.BooleanProperty;

public final class PieceConstants {
    public static final BooleanProperty key = BooleanProperty.create("key");
    public static final BooleanProperty flagC = BooleanProperty.create("flagC");
    public static int oak;

    private PieceConstants() {
    }

    public static int apply(int meta) {
        return meta;
    }
}
