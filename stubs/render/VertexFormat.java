// Stand-in for the host's vertex format: an ordered list of vertex elements with their byte
// offsets, and the common formats. Other names pointed here: StageList (ShaderPipeline),
// Sequence (Schedule), VertexFormats (__/MainMenu), DefaultVertexFormats (client/DragonRenderer).
package render;

import java.util.ArrayList;
import java.util.List;

import wellevia.client.Step;

public class VertexFormat {
    public static final VertexFormat POSITION = new VertexFormat().addElement(Step.POSITION);
    public static final VertexFormat POSITION_TEX = new VertexFormat().addElement(Step.POSITION).addElement(Step.TEXTURE);
    public static final VertexFormat POSITION_COLOR = new VertexFormat().addElement(Step.POSITION).addElement(Step.COLOR);
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat().addElement(Step.POSITION).addElement(Step.TEXTURE)
            .addElement(Step.COLOR);
    /** POSITION_TEX_COLOR under client/BeamRenderer's name. */
    public static final VertexFormat VERTEX_FORMAT = POSITION_TEX_COLOR;
    public static final VertexFormat POSITION_NORMAL = new VertexFormat().addElement(Step.POSITION).addElement(Step.NORMAL);
    public static final VertexFormat POSITION_TEX_NORMAL = new VertexFormat().addElement(Step.POSITION).addElement(Step.TEXTURE)
            .addElement(Step.NORMAL);
    // Position, texture, colour and normal per vertex (client/GlowSpriteRenderer's sprite quads).
    public static final VertexFormat POSITION_UV_COLOR_NORMAL = new VertexFormat().addElement(Step.POSITION)
            .addElement(Step.TEXTURE).addElement(Step.COLOR).addElement(Step.NORMAL);
    /** POSITION_TEX_NORMAL under the name worldgen/Quad (a model face: position, u/v and normal per corner) uses. */
    public static final VertexFormat WHITE = POSITION_TEX_NORMAL;
    public static final VertexFormat DEFAULT = new VertexFormat().addElement(Step.POSITION).addElement(Step.COLOR)
            .addElement(Step.TEXTURE).addElement(Step.LIGHTMAP);
    // The position-and-colour format under the name client/SpiralRenderer uses for its ray triangles.
    public static final VertexFormat TRIANGLES = POSITION_COLOR;
    /** POSITION_COLOR under the name __/GridRenderer (the lightning renderer's strips) uses. */
    public static final VertexFormat lines = POSITION_COLOR;
    public static final VertexFormat POSITION_TEX_LMAP_COLOR = new VertexFormat().addElement(Step.POSITION)
            .addElement(Step.TEXTURE).addElement(Step.LIGHTMAP).addElement(Step.COLOR);
    /** POSITION_TEX under client/IngameOverlay's name. */
    public static final VertexFormat positionTex = POSITION_TEX;
    /** The particle format (client/WorldRenderer): position, texture, colour, lightmap. */
    public static final VertexFormat PARTICLE_POSITION_TEX_COLOR_LMAP = new VertexFormat().addElement(Step.POSITION)
            .addElement(Step.TEXTURE).addElement(Step.COLOR).addElement(Step.LIGHTMAP);

    private final List<Step> elements = new ArrayList<>();
    private final List<Integer> offsets = new ArrayList<>();
    private int vertexSize;

    public VertexFormat() {
    }

    public VertexFormat(VertexFormat other) {
        for (Step element : other.elements) {
            this.add(element);
        }
    }

    public void add(Step element) {
        this.elements.add(element);
        this.offsets.add(this.vertexSize);
        this.vertexSize += element.getSize();
    }

    public VertexFormat addElement(Step element) {
        this.add(element);
        return this;
    }

    public void clear() {
        this.elements.clear();
        this.offsets.clear();
        this.vertexSize = 0;
    }

    public int size() {
        return this.elements.size();
    }

    public Step get(int index) {
        return this.elements.get(index);
    }

    public Step getElement(int index) {
        return this.elements.get(index);
    }

    public int getElementCount() {
        return this.elements.size();
    }

    public int getOffset(int index) {
        return this.offsets.get(index);
    }

    public int getVertexSize() {
        return this.vertexSize;
    }

    public int getIntegerSize() {
        return this.vertexSize / 4;
    }

    public boolean hasTexCoords() {
        return this.offsetOf(Step.Usage.UV, -1) >= 0;
    }

    public int getColorOffset() {
        return this.offsetOf(Step.Usage.COLOR, -1);
    }

    public int getNormalOffset() {
        return this.offsetOf(Step.Usage.NORMAL, -1);
    }

    public int getUvOffsetById(int index) {
        return this.offsetOf(Step.Usage.UV, index);
    }

    // The names wellevia/client/VertexWriter reads the same values by.
    public int getSize() {
        return getVertexSize();
    }

    public int getTexCoordOffset() {
        return getUvOffsetById(0);
    }

    public boolean hasUvSet(int index) {
        return getUvOffsetById(index) >= 0;
    }

    public int getUvSetOffset(int index) {
        return getUvOffsetById(index);
    }

    // Offset of the first element with this usage (and this index, unless index is -1), or -1.
    private int offsetOf(Step.Usage usage, int index) {
        for (int i = 0; i < this.elements.size(); i++) {
            Step element = this.elements.get(i);
            if (element.getUsage() == usage && (index < 0 || element.getIndex() == index)) {
                return this.offsets.get(i);
            }
        }
        return -1;
    }

    /** getVertexSize under client/VertexArrayRenderer's name. */
    public int getStride() {
        return getVertexSize();
    }

    public List<Step> getElements() {
        return this.elements;
    }
}
