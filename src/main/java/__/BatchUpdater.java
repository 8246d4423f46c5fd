package __;

public final class BatchUpdater extends RenderNode {

    private transient VertexBatch vertexBatch = null;


    @Override
    public void render(RenderState state) {
        state.apply();
        this.vertexBatch.draw(state.getDrawMode());
    }

    public void setVertexBatch(VertexBatch vertexBatch) {
        this.vertexBatch = vertexBatch;
    }
}
