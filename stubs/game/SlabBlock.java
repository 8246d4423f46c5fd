// Stand-in for the host's slab block base: a half-height block (top or bottom half, or a double slab
// filling the space): the half property (HALF: TOP or BOTTOM) game/Placer (the slab item) reads.
package game;

import property.EnumProperty;

public abstract class SlabBlock extends Block {
    public enum Half {
        TOP,
        BOTTOM
    }

    public static final EnumProperty HALF = EnumProperty.create("half", Half.class);
    /** HALF under game/EncryptedProvider's name (the second stone slab's base). */
    public static final EnumProperty holderRegistry = HALF;

    protected SlabBlock(Material material) {
        super(material);
    }
}
