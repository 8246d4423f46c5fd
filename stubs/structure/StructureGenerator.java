// Stand-in for the host's structure generator base: decides in which chunks a structure starts
// and makes the structure start there. Other names pointed here: AbstractGenerator, and per file
// GeneratorBase, TileBase and Placer where they mean the structure generator base.
package structure;

import game.World;

import java.util.Random;

public abstract class StructureGenerator {
    protected World world;
    protected Random random = new Random();

    public StructureGenerator() {
    }

    /** The structure's name. */
    public abstract String getName();

    /** Whether a structure starts in the chunk at x, z. */
    protected abstract boolean shouldPlace(int x, int z);

    /** Makes the structure start for the chunk at x, z. */
    protected abstract PieceAssembly createRegion(int x, int z);
}
