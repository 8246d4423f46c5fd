// Stand-in for the host's zombie pigman: the undead mob of the nether. Plain: a hostile mob.
// Other names pointed here: LabelTable (game/Registry), FloorTile (game/TileSet).
package game;

public class PigZombie extends HostileMob {
    public PigZombie(World world) {
        super(world);
    }
}
