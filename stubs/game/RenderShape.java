// Stand-in for the host's block render type (how a block is drawn).
package game;

public enum RenderShape {
    INVISIBLE,
    LIQUID,
    ENTITYBLOCK_ANIMATED,
    MODEL
}
