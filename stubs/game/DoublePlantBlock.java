// Stand-in for the host's double-height plant block and its plant types: the types are the ones the
// project names (game/DyeRecipes, client/GrassPlantBlock), each with its metadata (its place in this
// list). Plain: no block logic; a plant block with nothing of its own.
// Other names pointed here: DoublePlantBlock$PlantType -> DoublePlantBlock.PlantType.
package game;

import property.NamedEnum;

public class DoublePlantBlock extends BushBlock {

    /** The plant type property (config/ConfigParser reads it as VariantOwner.VARIANT). */
    public static final property.EnumProperty VARIANT = property.EnumProperty.create("variant", PlantType.class);

    public enum PlantType implements NamedEnum {
        SUNFLOWER,
        LILAC,
        ROSE,
        PEONY,
        GRASS,
        FERN;

        /** The plant types under __/Landform's names. */
        public static final PlantType rate = LILAC;
        public static final PlantType mode = ROSE;
        public static final PlantType type = PEONY;

        public int getMeta() {
            return this.ordinal();
        }

        @Override
        public String getKey() {
            return this.name().toLowerCase();
        }
    }

    // Sets the plant's two halves at pos and above it with the given update flags
    // (client/GrassPlantBlock grows grass and ferns into it). Plain: the stand-in keeps no plant-type
    // property, so both halves take the default state.
    public void placeAt(World world, world.BlockPos pos, PlantType type, int flags) {
        world.setBlockState(pos, getDefaultState(), flags);
        world.setBlockState(pos.up(), getDefaultState(), flags);
    }
}
