// Stand-in for the host's zombie pigman: the undead mob of the nether. Plain: a zombie (its renderer,
// __/ObfuscatedStrings, draws it as one).
// Other names pointed here: LabelTable (game/Registry), FloorTile (game/TileSet).
package game;

public class PigZombie extends Zombie {
    public PigZombie(World world) {
        super(world);
    }
}
