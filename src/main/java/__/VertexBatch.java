/*
 * Owns one OpenGL array buffer. The constructor allocates it, upload fills it and records the
 * vertex count, draw renders that many vertices, and release deletes it.
 */
package __;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import render.GlHelper;
import render.VertexFormat;

public final class VertexBatch {
    private transient int count;
    private transient int handle;
    private transient VertexFormat format;

    public void bind() {
        GlHelper.bindBuffer(GlHelper.GL_ARRAY_BUFFER, this.handle);
    }

    public void unbind() {
        GlHelper.bindBuffer(GlHelper.GL_ARRAY_BUFFER, 0);
    }

    public void release() {
        if (this.handle >= 0) {
            GlHelper.deleteBuffer(this.handle);
            // Setting -1 marks the buffer as gone, so repeated release calls do nothing.
            this.handle = -1;
        }
    }

    public void draw(int mode) {
        GL11.glDrawArrays(mode, 0, this.count);
    }

    public void upload(ByteBuffer data) {
        bind();
        GlHelper.bufferData(GlHelper.GL_ARRAY_BUFFER, data, GL15.GL_STATIC_DRAW);
        unbind();
        // The count comes from the buffer's limit. For example, 96 bytes with a 24-byte vertex
        // size gives 4 vertices.
        this.count = data.limit() / this.format.getVertexSize();
    }


    public VertexBatch(VertexFormat format) {
        this.format = format;
        this.handle = GlHelper.genBuffer();
    }

}
