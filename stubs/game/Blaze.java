// Stand-in for the host's blaze: the fire mob of the nether fortress. Plain: a hostile mob.
// Other names pointed here: WallTile (game/TileSet).
package game;

public class Blaze extends HostileMob {
    public Blaze(World world) {
        super(world);
    }
}
