// Stand-in for the host's world feature generator base: places one feature (ore vein, plant patch,
// tree ...) at a position; made with notify set, the blocks it sets tell their neighbours. Other
// names pointed here: WorldFeature, and per file Feature, FeatureGenerator, MutatorBase,
// BaseValidator, BaseCarver where they mean a feature generator.
package game;

import java.util.Random;

import world.BlockPos;

public abstract class WorldGenerator {
    private final boolean notify;

    public WorldGenerator() {
        this(false);
    }

    public WorldGenerator(final boolean notify) {
        this.notify = notify;
    }

    /** Places the feature at pos; false if it could not be placed there. */
    public abstract boolean generate(World world, Random random, BlockPos pos);

    protected void setBlock(final World world, final BlockPos pos, final BlockState state) {
        world.setBlockState(pos, state, this.notify ? 3 : 2);
    }

    /** setBlock under __/RandomStrollGoal's name. */
    protected void tryWalk(final World world, final BlockPos pos, final BlockState state) {
        setBlock(world, pos, state);
    }

    /** generate under game/ChunkGenerator's name. */
    public boolean place(World world, Random random, BlockPos pos) {
        return generate(world, random, pos);
    }

    /** generate under __/Landform's name. */
    public boolean tryApply(World world, Random random, BlockPos pos) {
        return generate(world, random, pos);
    }
}
