// Stand-in for the host's tall grass block: here only its type property and the kinds of tall grass
// (TallGrassBlock.GrassType), which __/TargetGoal (the grass-eating goal) and game/JungleBiome name.
package game;

import property.EnumProperty;
import property.NamedEnum;

public class TallGrassBlock extends Block {
    public static final EnumProperty TYPE = EnumProperty.create("type", GrassType.class);

    public enum GrassType implements NamedEnum {
        GRASS,
        FERN;

        public int getMetadata() {
            return this.ordinal();
        }

        /** getMetadata under the name some callers use. */
        public int getMeta() {
            return getMetadata();
        }

        @Override
        public String getKey() {
            return this.name().toLowerCase();
        }
    }
}
