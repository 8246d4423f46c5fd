// Stand-in for the host's second double slab block (its own variant enum): here only its variant property
// (NAME, over the nested Value enum; no constant is named by the project) and its seamless flag (HIDDEN),
// by which the state mapper __/StringDecryptor3 names the block's model. Other names pointed here:
// ContextKeys, ContextFlags (__/StringDecryptor3).
package game;

import property.BooleanProperty;
import property.EnumProperty;
import property.NamedEnum;

public class DoubleSlabBlock2 extends SlabBlock {
    public static final EnumProperty NAME = EnumProperty.create("variant", Value.class);
    public static final BooleanProperty HIDDEN = BooleanProperty.create("seamless");

    public DoubleSlabBlock2(Material material) {
        super(material);
    }

    public enum Value implements NamedEnum {
        ;

        @Override
        public String getKey() {
            return this.name().toLowerCase();
        }
    }
}
