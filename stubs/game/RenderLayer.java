// Stand-in for the host's block render layer (the pass a block is drawn in).
package game;

public enum RenderLayer {
    SOLID,
    CUTOUT_MIPPED,
    CUTOUT,
    TRANSLUCENT;

    /** TRANSLUCENT under the name core/PassiveElement uses. */
    public static final RenderLayer TRANSPARENT = TRANSLUCENT;
}
