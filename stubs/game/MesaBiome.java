// Stand-in for the host's mesa biome class: the kind of biome the shore layer (worldgen/ShoreLayer)
// tells apart by class. Plain: it adds nothing to Biome; Biome.mesa, mesaPlateau and mesaPlateauF
// are of this class.
package game;

public class MesaBiome extends Biome {
    public MesaBiome(int id) {
        super(id);
    }
}
