// Stand-in for the graphics add-on's shader vertex builder: with shaders on, client/VertexArrayRenderer
// draws a buffer's vertices through it. Plain: it draws the vertex arrays as they are set (no shader
// attributes are added here).
package wellevia.client;

import org.lwjgl.opengl.GL11;

import render.BufferBuilder;

public class SVertexBuilder {
    public static void drawArrays(int mode, int first, int count, BufferBuilder builder) {
        GL11.glDrawArrays(mode, first, count);
    }
}
