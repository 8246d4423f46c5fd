// Stand-in for the host's fence gate block: only the class, which the walking path scan
// (__/NodeOptions) and the wall (__/Terrain) test blocks against. The tree's fence gate,
// game/BlockFenceGate, extends it (so this stands between it and its base, game/DirectionalBlock).
package game;

public abstract class FenceGateBlock extends DirectionalBlock {
    protected FenceGateBlock(Material material, MapColor color) {
        super(material, color);
    }
}
