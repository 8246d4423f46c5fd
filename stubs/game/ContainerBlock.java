// Stand-in for the host's block that carries a block entity (a container block).
package game;

public abstract class ContainerBlock extends Block {
    /** Set by the project's container block (__/BaseRule) to mark a block that carries a block entity. */
    protected boolean solid;

    protected ContainerBlock(Material material) {
        super(material);
    }

    protected ContainerBlock(Material material, MapColor mapColor) {
        super(material, mapColor);
    }
}
