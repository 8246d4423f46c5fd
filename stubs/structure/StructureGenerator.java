// Stand-in for the host's structure generator base: decides in which chunks a structure starts
// and makes the structure start there. Other names pointed here: AbstractGenerator, and per file
// GeneratorBase, TileBase and Placer where they mean the structure generator base; CaveRule,
// BlockRule, SurfaceRule, RuleSet and ShapeRule in worldgen/ChunkGenerator name its subclasses.
// On the carver base's turn of each chunk within range it makes the start of that chunk when the
// structure starts there and holds it by chunk; populate builds the parts of the held starts that
// meet one chunk, matches tells whether a position lies inside a held start, regionAt finds the
// start with a part at a position. getRules (a structure's own spawn list) and collectPositions
// (its fixed start positions) are null unless a subclass has them.
package structure;

import __.BoundingBox;
import game.CarverBase;
import game.ChunkData;
import game.ChunkPos;
import game.World;
import world.BlockPos;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public abstract class StructureGenerator extends CarverBase {
    protected Map<Long, PieceAssembly> starts = new HashMap<>();

    public StructureGenerator() {
    }

    /** The structure's name. */
    public abstract String getName();

    /** Whether a structure starts in the chunk at x, z. */
    protected abstract boolean shouldPlace(int x, int z);

    /** Makes the structure start for the chunk at x, z. */
    protected abstract PieceAssembly createRegion(int x, int z);

    @Override
    protected void generate(World world, int sourceX, int sourceZ, int x, int z, ChunkData data) {
        long key = ChunkPos.asLong(sourceX, sourceZ);
        if (!this.starts.containsKey(key) && this.shouldPlace(sourceX, sourceZ)) {
            this.starts.put(key, this.createRegion(sourceX, sourceZ));
        }
    }

    /** Builds the parts of the held starts that meet the chunk (the 16 x 16 area from the chunk's corner + 8, as
     *  __/ParticleSpawner centres its population); true when there was one. */
    public boolean populate(World world, Random random, ChunkPos pos) {
        int x = (pos.x << 4) + 8;
        int z = (pos.z << 4) + 8;
        BoundingBox box = new BoundingBox(x, z, x + 15, z + 15);
        boolean placed = false;
        for (Iterator<PieceAssembly> iterator = this.starts.values().iterator(); iterator.hasNext();) {
            PieceAssembly start = iterator.next();
            if (start.isEnabled() && start.getState() != null && start.getState().intersects(box)) {
                start.tick(world, random, box);
                placed = true;
            }
        }
        return placed;
    }

    /** Whether the position lies inside one of the held starts. */
    public boolean matches(World world, BlockPos pos) {
        for (PieceAssembly start : this.starts.values()) {
            if (start.isEnabled() && start.getState() != null && start.getState().contains(pos)) {
                return true;
            }
        }
        return false;
    }

    /** The held start that has a part containing the position, or null. */
    protected PieceAssembly regionAt(BlockPos pos) {
        for (PieceAssembly start : this.starts.values()) {
            if (start.isEnabled() && start.getState() != null && start.getState().contains(pos)) {
                for (Object piece : start.getPieces()) {
                    if (((game.StructurePiece) piece).getBoundingBox().contains(pos)) {
                        return start;
                    }
                }
            }
        }
        return null;
    }

    /** The creatures that spawn inside this structure, or null when it has no list of its own. */
    public List getRules() {
        return null;
    }

    /** The fixed start positions of this structure, or null when it has none. */
    protected List collectPositions() {
        return null;
    }

    // game/ChunkGenerator's names: whether a part of a held start contains the position, matches,
    // getRules, the carver base's walk, populate.
    public boolean matches(BlockPos pos) {
        return regionAt(pos) != null;
    }

    public boolean accepts(World world, BlockPos pos) {
        return matches(world, pos);
    }

    public List getTileTypes() {
        return getRules();
    }

    public void apply(game.ChunkSource area, World world, int x, int z, ChunkData data) {
        generate(area, world, x, z, data);
    }

    public boolean prepare(World world, Random random, ChunkPos pos) {
        return populate(world, random, pos);
    }

    /** populate under generation/FlatChunkProvider's name. */
    public boolean generateStructure(World world, Random random, ChunkPos pos) {
        return populate(world, random, pos);
    }

    /** resolve under generation/FlatChunkProvider's name. */
    public BlockPos findNearest(World world, BlockPos pos) {
        return resolve(world, pos);
    }

    /** The fixed start position nearest to pos, or null. */
    public BlockPos resolve(World world, BlockPos pos) {
        this.world = this.level = this.worldSource = world;
        List positions = this.collectPositions();
        BlockPos nearest = null;
        double best = Double.MAX_VALUE;
        if (positions != null) {
            for (Object entry : positions) {
                BlockPos candidate = (BlockPos) entry;
                double dx = candidate.getX() - pos.getX();
                double dz = candidate.getZ() - pos.getZ();
                double distance = dx * dx + dz * dz;
                if (distance < best) {
                    best = distance;
                    nearest = candidate;
                }
            }
        }
        return nearest;
    }
}
