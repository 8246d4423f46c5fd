// Stand-in for the host's path point: one block position on a path with its costs, its place in
// the open-set heap and the point it was reached from. Plain: it holds and returns state. Other
// names pointed here: HeapNode.
package __;

public class PathNode {
    public final int x;
    public final int y;
    public final int z;
    public int index = -1;
    public float cost;
    public float heuristic;
    public float total;
    public PathNode parent;
    public boolean visited;
    public boolean marked;

    public PathNode(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean isAssigned() {
        return index >= 0;
    }

    public float distanceTo(PathNode other) {
        float dx = other.x - x;
        float dy = other.y - y;
        float dz = other.z - z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public float estimate(PathNode other) {
        return distanceTo(other);
    }

    public world.BlockPos getPos() {
        return new world.BlockPos(x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PathNode)) {
            return false;
        }
        PathNode p = (PathNode) o;
        return p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(x, y, z);
    }
}
