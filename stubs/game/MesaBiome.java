// Stand-in for the host's mesa biome class: the kind of biome the shore layer (worldgen/ShoreLayer)
// tells apart by class. Plain: it adds nothing to Biome. The tree's mesa biome __/BandedLayer (the clay
// bands and its mutations) extends it, so the shore layer's check holds for the tree's objects too.
// Biome.mesa, mesaPlateau and mesaPlateauF start as bare objects of this class: __/BandedLayer hides its
// strings and throws when it initialises, so the biome registry's initialiser cannot make it; the
// explicit Biome.registerBiomes() makes Biome.mesa __/BandedLayer (the plateaus stay bare: which of them has
// trees the code does not say).
package game;

public class MesaBiome extends Biome {
    public MesaBiome(int id) {
        super(id);
    }
}
