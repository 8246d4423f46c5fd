// Stand-in for the host's double plant feature: a patch of two-block plants of one type (a biome's
// doublePlantGenerator; game/CipherText sets it to ferns). Plain: it holds the type and places nothing.
package game;

import java.util.Random;

import world.BlockPos;

public class DoublePlantGenerator extends WorldGenerator {
    protected DoublePlantBlock.PlantType plantType;

    public void setPlantType(DoublePlantBlock.PlantType plantType) {
        this.plantType = plantType;
    }

    /** Places nothing (the host's shape is not rebuilt): false. */
    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }

    /** setPlantType under __/Landform's name. */
    public void apply(DoublePlantBlock.PlantType plantType) {
        setPlantType(plantType);
    }

    /** setPlantType under world/EncodedBiome's name. */
    public void add(DoublePlantBlock.PlantType plantType) {
        setPlantType(plantType);
    }
}
