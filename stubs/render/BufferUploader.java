// Stand-in for the host's vertex buffer uploader: draws a finished buffer and resets it.
package render;

import org.lwjgl.opengl.GL11;

public class BufferUploader {
    public void upload(BufferBuilder buffer) {
        if (buffer.getVertexCount() > 0) {
            GL11.glDrawArrays(buffer.getDrawMode(), 0, buffer.getVertexCount());
        }
        buffer.reset();
    }

    /** upload under render/TaskScheduler's name (recording a display list). */
    public void record(BufferBuilder buffer) {
        upload(buffer);
    }
}
