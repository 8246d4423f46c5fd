// Stand-in for the host's magma cube: the fiery slime of the nether. Plain: a slime.
// Other names pointed here: TitleTable (game/Registry), StairTile (game/TileSet).
package game;

public class MagmaCube extends Slime {
    public MagmaCube(World world) {
        super(world);
    }
}
