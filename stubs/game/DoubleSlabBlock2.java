// Stand-in for the host's second double slab block (its own variant enum): here only its variant property
// (NAME, over the nested Value enum) and its flag (HIDDEN),
// by which the state mapper __/StringDecryptor3 names the block's model. PLACEHOLDER: the two properties'
// names only outside knowledge could give: the fields' names. Other names pointed here:
// ContextKeys, ContextFlags (__/StringDecryptor3).
package game;

import property.BooleanProperty;
import property.EnumProperty;
import property.NamedEnum;

public class DoubleSlabBlock2 extends SlabBlock {
    public static final EnumProperty NAME = EnumProperty.create("name", Value.class);
    public static final BooleanProperty HIDDEN = BooleanProperty.create("hidden");

    public DoubleSlabBlock2(Material material) {
        super(material);
    }

    /** The second stone slab's kinds (game/EncryptedProvider, the tree's second stone slab base, names its
     *  members): red sandstone alone, numbered 0, with its map colour and name. */
    public enum Value implements NamedEnum {
        RED_SANDSTONE(MapColor.adobeColor);

        public static final Value DEFAULT_VALUE = RED_SANDSTONE;

        private final MapColor mapColor;

        Value(MapColor mapColor) {
            this.mapColor = mapColor;
        }

        public int getId() {
            return ordinal();
        }

        /** The kind of the metadata (the first outside the list). */
        public static Value lookup(int meta) {
            return meta >= 0 && meta < values().length ? values()[meta] : DEFAULT_VALUE;
        }

        public MapColor getType() {
            return mapColor;
        }

        public String getLabel() {
            return getKey();
        }

        @Override
        public String getKey() {
            return this.name().toLowerCase();
        }
    }
}
