// Stand-in for the host block model renderer's table of a face's neighbours for smooth lighting:
// per face the four directions to sample (the four not on the face's axis, in direction order),
// whether the weighted (per-vertex interpolated) path applies, and the corner tables of that path.
// PLACEHOLDER: the host's corner tables and their order only outside knowledge could give: the
// corner tables are empty and weighted is false.
package render;

import game.Direction;

public final class ModelRenderer$NeighborInfo {
    private static final ModelRenderer$NeighborInfo[] BY_FACE = new ModelRenderer$NeighborInfo[Direction.values().length];

    public final Direction[] directions;
    public final boolean weighted;
    public final Corner[] weights;
    public final Corner[] bits;
    public final Corner[] ids;
    public final Corner[] sizes;

    private ModelRenderer$NeighborInfo(Direction face) {
        Direction[] around = new Direction[4];
        int n = 0;
        for (Direction d : Direction.values()) {
            if (d.getAxis() != face.getAxis() && n < around.length) around[n++] = d;
        }
        this.directions = around;
        this.weighted = false;
        this.weights = new Corner[0];
        this.bits = new Corner[0];
        this.ids = new Corner[0];
        this.sizes = new Corner[0];
    }

    public static ModelRenderer$NeighborInfo get(Direction face) {
        int i = face.ordinal();
        if (BY_FACE[i] == null) BY_FACE[i] = new ModelRenderer$NeighborInfo(face);
        return BY_FACE[i];
    }

    /** One entry of a corner table: the index (pos) into a quad's shape factors. */
    public static final class Corner {
        public final int pos;

        public Corner(int pos) {
            this.pos = pos;
        }
    }
}
