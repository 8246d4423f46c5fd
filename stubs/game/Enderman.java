// Stand-in for the host's tall hostile mob of the end dimension, which the end biome's spawn list
// names (game/EndBiome). Plain: a hostile mob with nothing of its own.
package game;

public class Enderman extends HostileMob {
    public Enderman(World world) {
        super(world);
    }
}
