// Stand-in for the host's vertex buffer object: one GL buffer of vertex data a render chunk keeps per
// block render layer. Plain: it holds the vertex count it was given; it makes no GL buffer.
// Other names pointed here: StateChange (render/TaskScheduler).
package render;

public class VertexBuffer {
    private int count;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    /** Binds the buffer to draw from (client/VboRenderContainer); the stand-in makes no GL buffer: nothing to bind. */
    public void bind() {
    }

    /** Draws the buffer's vertices in the GL mode (client/VboRenderContainer); the stand-in holds no GL buffer: nothing to draw. */
    public void draw(int mode) {
    }
}
