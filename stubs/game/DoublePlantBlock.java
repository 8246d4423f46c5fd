// Stand-in for the host's double-height plant block and its plant types: the types are the ones the
// project names (game/DyeRecipes, client/GrassPlantBlock), each with its metadata (its place in this
// list). Plain: no block logic; a plant block with nothing of its own.
// Other names pointed here: DoublePlantBlock$PlantType -> DoublePlantBlock.PlantType.
package game;

import property.NamedEnum;

public class DoublePlantBlock extends BushBlock {

    public enum PlantType implements NamedEnum {
        SUNFLOWER,
        LILAC,
        ROSE,
        PEONY,
        GRASS,
        FERN;

        public int getMeta() {
            return this.ordinal();
        }

        @Override
        public String getKey() {
            return this.name().toLowerCase();
        }
    }
}
