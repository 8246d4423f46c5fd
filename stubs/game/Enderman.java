// Stand-in for the host's tall hostile mob of the end dimension, which the end biome's spawn list
// names (game/EndBiome). Plain: a hostile mob holding the block it carries.
package game;

public class Enderman extends HostileMob {
    public Enderman(World world) {
        super(world);
    }

    private BlockState heldBlockState = Blocks.AIR.getDefaultState();

    /** The state of the block it carries (air when none). */
    public BlockState getHeldBlockState() {
        return heldBlockState;
    }
}
