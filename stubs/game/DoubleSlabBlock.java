// Stand-in for the host's double slab block: here only its variant property (the nested Variant enum; no
// constant is named by the project) and its flag FLAG, by which the state mapper __/StringDecryptor2
// names the block's model. Other name pointed here: VariantBlock (__/StringDecryptor2; FLAG is its name
// for the flag). PLACEHOLDER: the flag's name only outside knowledge could give: the field's name.
package game;

import property.BooleanProperty;
import property.EnumProperty;
import property.NamedEnum;

public class DoubleSlabBlock extends SlabBlock {
    public static final EnumProperty VARIANT = EnumProperty.create("variant", Variant.class);
    public static final BooleanProperty FLAG = BooleanProperty.create("flag");

    public DoubleSlabBlock(Material material) {
        super(material);
    }

    public enum Variant implements NamedEnum {
        ;

        @Override
        public String getKey() {
            return this.name().toLowerCase();
        }
    }
}
