/*
 * Draws an attached VertexBatch in the builder's draw mode instead of uploading the builder's
 * data.
 */
package __;

import render.BufferBuilder;
import render.BufferUploader;

public final class BatchUpdater extends BufferUploader {

    private transient VertexBatch vertexBatch = null;


    @Override
    public void upload(BufferBuilder state) {
        state.reset();
        // setVertexBatch must be called before upload, because the field starts out null.
        this.vertexBatch.draw(state.getDrawMode());
    }

    public void setVertexBatch(VertexBatch vertexBatch) {
        this.vertexBatch = vertexBatch;
    }
}
