// Stand-in for the host's path node processor: the part of a mob's path search that knows how the mob
// moves (walking, swimming ...): its start node, the node of a target point, and the nodes it can step
// to from a node. The project's processors (client/StructurePlacer) override getStartNode, getTargetNode
// and findPathOptions; the path finder (pathfinding/Pathfinder) calls them as createNode and expand.
// Plain: prepare keeps the world and the mob's size in whole blocks, openNode makes each point's node
// once per search, finish forgets them.
package __;

import java.util.HashMap;
import java.util.Map;

import game.BlockAccess;
import game.World;

public abstract class NodeProcessor {
    protected BlockAccess blockAccess;
    protected int sizeX;
    protected int sizeY;
    protected int sizeZ;
    private final Map<Long, PathNode> nodes = new HashMap<Long, PathNode>();

    /** The world of the search (__/NodeOptions reads it as a World). */
    protected World world;

    public void prepare(World world, Entity entity) {
        this.blockAccess = world;
        this.world = world;
        this.sizeX = (int) Math.ceil(entity.width);
        this.sizeY = (int) Math.ceil(entity.height);
        this.sizeZ = (int) Math.ceil(entity.width);
    }

    public void finish() {
        this.nodes.clear();
    }

    /** The node at the point, made once per search. */
    protected PathNode openNode(int x, int y, int z) {
        long key = ((long) x & 0x3FFFFFFL) << 38 | ((long) y & 0xFFFL) << 26 | (long) z & 0x3FFFFFFL;
        PathNode node = this.nodes.get(key);
        if (node == null) {
            node = new PathNode(x, y, z);
            this.nodes.put(key, node);
        }
        return node;
    }

    /** openNode under __/NodeOptions' name. */
    protected PathNode getNode(int x, int y, int z) {
        return openNode(x, y, z);
    }

    /**
     * The kind of the node at the point for a box of the size (in blocks): 1, open, where every block of the
     * box is air, else 0, blocked (the stand-in knows no other kinds of node); game/RiderControlGoal.
     */
    public static int getNodeType(World world, Entity entity, int x, int y, int z, int sizeX, int sizeY, int sizeZ,
            boolean avoidWater, boolean breakDoors, boolean enterDoors) {
        for (int dx = 0; dx < sizeX; ++dx) {
            for (int dy = 0; dy < sizeY; ++dy) {
                for (int dz = 0; dz < sizeZ; ++dz) {
                    if (!world.isAirBlock(new world.BlockPos(x + dx, y + dy, z + dz))) {
                        return 0;
                    }
                }
            }
        }
        return 1;
    }

    public abstract PathNode getStartNode(Entity entity);

    public abstract PathNode getTargetNode(Entity entity, double x, double y, double z);

    /** Fills options with the nodes reachable from current; returns how many. */
    public abstract int findPathOptions(PathNode[] options, Entity entity, PathNode current, PathNode target, float maxDistance);

    public PathNode createNode(Entity entity) {
        return getStartNode(entity);
    }

    public PathNode createNode(Entity entity, double x, double y, double z) {
        return getTargetNode(entity, x, y, z);
    }

    public int expand(PathNode[] options, Entity entity, PathNode current, PathNode target, float maxDistance) {
        return findPathOptions(options, entity, current, target, maxDistance);
    }
}
