// Stand-in for the host's vertex buffer uploader: draws a finished vertex builder into the vertex buffer
// set on it (instead of onto the screen). Plain: it holds the buffer; drawing resets the builder and
// hands its vertex count to the buffer.
// Other names pointed here: StateTracker (render/TaskScheduler; apply(StateChange) = setVertexBuffer,
// apply(Target) = draw). Not core.StateTracker (another class).
package render;

public class VertexBufferUploader {
    private VertexBuffer vertexBuffer;

    public void setVertexBuffer(VertexBuffer vertexBuffer) {
        this.vertexBuffer = vertexBuffer;
    }

    public void draw(BufferBuilder builder) {
        if (vertexBuffer != null) {
            vertexBuffer.setCount(builder.getVertexCount());
        }
        builder.reset();
    }
}
