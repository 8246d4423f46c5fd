// Stand-in for the host block model renderer's per-face vertex order (which of a quad's four vertices
// takes each smooth-lighting corner). PLACEHOLDER: the host's orders only outside knowledge could give:
// every face keeps the vertices in order 0, 1, 2, 3.
package render;

import game.Direction;

public final class ModelRenderer$VertexOrder {
    private static final ModelRenderer$VertexOrder IN_ORDER = new ModelRenderer$VertexOrder(0, 1, 2, 3);

    private final int vert0;
    private final int vert1;
    private final int vert2;
    private final int vert3;

    private ModelRenderer$VertexOrder(int vert0, int vert1, int vert2, int vert3) {
        this.vert0 = vert0;
        this.vert1 = vert1;
        this.vert2 = vert2;
        this.vert3 = vert3;
    }

    public static ModelRenderer$VertexOrder get(Direction face) {
        return IN_ORDER;
    }

    public static int vertex0(ModelRenderer$VertexOrder order) {
        return order.vert0;
    }

    public static int vertex1(ModelRenderer$VertexOrder order) {
        return order.vert1;
    }

    public static int vertex2(ModelRenderer$VertexOrder order) {
        return order.vert2;
    }

    public static int vertex3(ModelRenderer$VertexOrder order) {
        return order.vert3;
    }
}
