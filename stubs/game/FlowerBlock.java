// Stand-in for the host's flower block: a plant of one colour family (yellow or red) whose block
// state carries a flower type. The types are the ones the project names, each with its colour and its
// metadata within that colour; HOUSTONIA is the other name of AZURE_BLUET.
// Other names pointed here: PlantBlock (game/PlantPatchFeature, with Variant -> FlowerType),
// FlowerBlock$Type -> FlowerBlock.FlowerType, FlowerBlock$Color -> FlowerBlock.Color.
package game;

import property.EnumProperty;
import property.NamedEnum;

public class FlowerBlock extends BushBlock {
    private final Color color;
    private EnumProperty typeProperty;

    public FlowerBlock(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return this.color;
    }

    /** The property of the flower type (made when first asked for). */
    public EnumProperty getTypeProperty() {
        if (this.typeProperty == null) {
            this.typeProperty = EnumProperty.create("type", FlowerType.class, type -> ((FlowerType) type).getColor() == this.color);
        }
        return this.typeProperty;
    }

    public enum Color {
        YELLOW,
        RED;

        /** The flower block of this colour (Blocks.YELLOW_FLOWER / RED_FLOWER). */
        public FlowerBlock getBlock() {
            return (FlowerBlock) (this == YELLOW ? Blocks.YELLOW_FLOWER : Blocks.RED_FLOWER);
        }
    }

    public enum FlowerType implements NamedEnum {
        DANDELION(Color.YELLOW, 0),
        POPPY(Color.RED, 0),
        BLUE_ORCHID(Color.RED, 1),
        ALLIUM(Color.RED, 2),
        AZURE_BLUET(Color.RED, 3),
        RED_TULIP(Color.RED, 4),
        ORANGE_TULIP(Color.RED, 5),
        WHITE_TULIP(Color.RED, 6),
        PINK_TULIP(Color.RED, 7),
        OXEYE_DAISY(Color.RED, 8);

        public static final FlowerType HOUSTONIA = AZURE_BLUET;
        /** The flower types under __/Landform's names. */
        public static final FlowerType OCEAN = BLUE_ORCHID;
        public static final FlowerType fallback = POPPY;

        private final Color color;
        private final int meta;

        FlowerType(Color color, int meta) {
            this.color = color;
            this.meta = meta;
        }

        public Color getColor() {
            return this.color;
        }

        public int getMeta() {
            return this.meta;
        }

        public int getMetadata() {
            return this.meta;
        }

        /** The type of the colour with the metadata, or the colour's first type. */
        public static FlowerType byColorAndMetadata(Color color, int meta) {
            FlowerType first = null;
            for (FlowerType type : values()) {
                if (type.color == color) {
                    if (type.meta == meta) {
                        return type;
                    }
                    if (first == null) {
                        first = type;
                    }
                }
            }
            return first;
        }

        @Override
        public String getKey() {
            return this.name().toLowerCase();
        }
    }
}
