// Stand-in for the host's scattered-feature piece of the jungle biomes, which the tree does not
// have: the scattered structure start (worldgen/ScatteredFeatureStart) adds it in those biomes.
// Plain: it holds the block at the chunk corner it was made for and builds nothing. Other name
// pointed here: StructureCave (worldgen/ScatteredFeatureStart).
package game;

import java.util.Random;

import __.BoundingBox;

public class JungleTemplePiece extends StructurePiece {
    public JungleTemplePiece() {
    }

    public JungleTemplePiece(Random random, int x, int z) {
        super(0);
        this.boundingBox = new BoundingBox(x, 64, z, x, 64, z);
    }

    @Override
    public boolean generate(World world, Random random, BoundingBox box) {
        return true;
    }
}
