// Stand-in for a graphics add-on class under its obfuscated name: the shader vertex formats it hands out
// (the full list and the active list, __/ShaderPipeline copies them), held as set; none is set without a
// shader pack.
package wellevia.client;

import render.VertexFormat;

public final class trolmoment8647 {
    private static VertexFormat formats;
    /** The shaders' model-face vertex format (worldgen/Quad draws with it while shaders run), held as set. */
    public static VertexFormat trolmoment972_2;
    private static VertexFormat activeFormats;

    private trolmoment8647() {
    }

    public static VertexFormat trolmoment972() {
        return formats;
    }

    public static VertexFormat trolmoment7476() {
        return activeFormats;
    }

    public static void setFormats(VertexFormat all, VertexFormat active) {
        formats = all;
        activeFormats = active;
    }
}
