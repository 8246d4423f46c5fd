// Stand-in for a host block with a TYPE property over its nested Type enum, by which the state mapper
// __/VariantStateMapper names the block's model (one model per type; the constants are the four that the
// mapper names, under its names, other types fall to its default). Other name pointed here: MessageKeys
// (__/VariantStateMapper).
package game;

import property.EnumProperty;
import property.NamedEnum;

public class TypeVariantBlock extends Block {
    /** PLACEHOLDER: the property's name only outside knowledge could give: the field's name. */
    public static final EnumProperty TYPE = EnumProperty.create("type", Type.class);

    public TypeVariantBlock(Material material) {
        super(material);
    }

    public enum Type implements NamedEnum {
        INFO,
        WARNING,
        ERROR,
        SUCCESS;

        @Override
        public String getKey() {
            return this.name().toLowerCase();
        }
    }
}
