// Stand-in for the graphics add-on's block id aliases: the id a shader pack's shaders see for a block
// id and metadata. No shader pack here, so no aliases: each block keeps its own id.
package wellevia.client;

public final class BlockIdMapper {
    private BlockIdMapper() {
    }

    public static int mapId(int blockId, int metadata) {
        return blockId;
    }
}
