// Stand-in for the host's huge mushroom block: the cap and stem block of a big mushroom, whose
// variant says which face of the cap (or the stem) a block is; variants 1 to 9 are the cap's cells
// row by row from the north-west corner, 10 is the stem, 0 a block with the inside on every
// face. Plain: only the variant enum and property.
// Other names pointed here: Direction (__/CaveCarver, the big mushroom feature: the variant),
// Directions.FACING (its property).
package game;

import property.EnumProperty;
import property.NamedEnum;

public class HugeMushroomBlock extends Block {
    public static final EnumProperty VARIANT = EnumProperty.create("variant", Type.class);

    public enum Type implements NamedEnum {
        INSIDE(0), NORTH_WEST(1), NORTH(2), NORTH_EAST(3), WEST(4), CENTER(5), EAST(6), SOUTH_WEST(7), SOUTH(8), SOUTH_EAST(9),
        STEM(10);

        private final int meta;

        Type(int meta) {
            this.meta = meta;
        }

        public int getMetadata() {
            return this.meta;
        }

        /** The variant with the given number, or null. */
        public static Type byIndex(int meta) {
            for (Type type : values()) {
                if (type.meta == meta) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public String getKey() {
            return this.name().toLowerCase();
        }
    }
}
