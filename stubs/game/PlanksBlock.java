// Stand-in for the host's planks block: only its wood type enum, which logs, leaves, fence gates
// and trees read (the types the project names, with their metadata and map colour).
// Other name pointed here: BlockPlanks (game/BlockFenceGate, with EnumType -> WoodType).
package game;

import property.NamedEnum;

public class PlanksBlock extends Block {
    public PlanksBlock() {
        super(Material.WOOD);
    }

    public enum WoodType implements NamedEnum {
        OAK,
        SPRUCE,
        BIRCH,
        JUNGLE,
        ACACIA,
        DARK_OAK;

        public int getMetadata() {
            return this.ordinal();
        }

        /** getMetadata under the name game/DesStringDecoder (the witch hut) calls. */
        public int meta() {
            return this.getMetadata();
        }

        public static WoodType byMetadata(int meta) {
            return meta < 0 || meta >= values().length ? OAK : values()[meta];
        }

        /** The first type, under client/VariantBlock's name. */
        public static final WoodType DEFAULT = OAK;

        /** getMetadata and byMetadata under client/VariantBlock's names. */
        public int getIndex() {
            return this.getMetadata();
        }

        public static WoodType fromIndex(int meta) {
            return byMetadata(meta);
        }

        public MapColor getMapColor() {
            return MapColor.woodColor;
        }

        @Override
        public String getKey() {
            return this.name().toLowerCase();
        }
    }
}
