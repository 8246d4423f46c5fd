// Stand-in for the host's ambient-occlusion face of the block model renderer: the colour multiplier and
// the packed brightness of a quad's four vertices, filled when a smooth-lit face is drawn. Plain: it
// holds them (all 0 until filled). Other names pointed here: Cursor (__/FaceCulling, renamed there).
package render;

public class AmbientOcclusionFace {
    public final float[] vertexColorMultiplier = new float[4];
    public final int[] vertexBrightness = new int[4];
}
