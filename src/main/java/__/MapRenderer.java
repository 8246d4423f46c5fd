package __;

import render.GlState;
import render.BufferBuilder;
import client.TextureLocation;
import client.GameClient;

public final strictfp class MapRenderer extends BaseRenderer {
private transient int tickCount;
public transient float scale;
private transient String text = "";
private transient boolean shadow;
private transient int mode;

private transient GameClient context;

private transient BufferBuilder vertexBuffer;
private transient DisplayRenderer display;
private transient TextureCache textureCache;
private transient Layout layout;
private transient ShaderState shaderState;

private transient String titleText;
private transient String subtitleText;

private transient int frameIndex;
private transient long lastUpdate;
private transient long startTime;

private transient static TextureLocation spriteAtlas;

private transient static TextureLocation overlayTexture;

public strictfp void reset() {
    // Only the layout is cleared; text, scale and counters keep their values.
    layout.clear();
}

public strictfp void setText(final String text, final boolean shadow) {
    this.text = text;
    this.mode = (int) ((long) -877936009 ^ -877936053);
    this.shadow = shadow;
}

public MapRenderer(final GameClient context) {
    this.scale = 1.0F;
    this.titleText = "";
    this.subtitleText = "";
    this.tickCount = (int) ((long) -627633698 ^ -627633698);
    this.frameIndex = (int) ((long) -1897576654 ^ -1897576654);
    this.lastUpdate = 0x399b4cf6fa8a39ceL ^ 0x399b4cf6fa8a39ceL;
    this.startTime = 0x1b543e5ae574bfb6L ^ 0x1b543e5ae574bfb6L;
    this.context = context;
    // A null context throws NullPointerException here.
    this.display = context.getDisplay();
    this.shaderState = new ShaderState((context));
    this.vertexBuffer = new BufferBuilder(context);
    this.textureCache = new TextureCache(context);
    // Layout receives this renderer before initDefaults has run, so it sees only the fields set
    // above.
    this.layout = new Layout(context, this);
    // initDefaults runs last, once every helper above exists.
    this.initDefaults();
}

// draws the overlay texture as a quad covering the whole viewport
private strictfp void drawMap(final ViewportSize map) {
    // Depth testing and depth writes (0 != 0 is false) are both off, so the full-viewport quad
    // leaves the depth buffer untouched.
    GlState.disableDepth();
    GlState.depthMask((int) ((long) 294375592 ^ 294375592) != 0);
    GlState.blendFuncSeparate(
            (int) ((long) 1375700679 ^ 1375700421),
            (int) ((long) -1641870181 ^ -1641869416),
            (int) ((long) -786171927 ^ -786171928),
            (int) ((long) 1350548529 ^ 1350548529));
    GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
    GlState.disableAlpha();
    context.getTextureManager().bindTexture(overlayTexture);
    VertexTessellator tessellator = VertexTessellator.getInstance();
    BufferBuilder bufferBuilder = tessellator.getBuffer();
    bufferBuilder.begin(
            (int) ((long) -1934870553 ^ -1934870560),
            VertexFormats.POSITION_TEX);
    // v = 1 sits at y = height, so the texture's top row lands at screen y = 0.
    bufferBuilder.pos(0.0, map.getHeight(), -90.0)
            .tex(0.0, 1.0)
            .endVertex();
    bufferBuilder.pos(map.getWidth(), map.getHeight(), -90.0)
            .tex(1.0, 1.0)
            .endVertex();
    bufferBuilder.pos(map.getWidth(), 0.0, -90.0)
            .tex(1.0, 0.0)
            .endVertex();
    bufferBuilder.pos(0.0, 0.0, -90.0)
            .tex(0.0, 0.0)
            .endVertex();
    tessellator.draw();
    // Depth, alpha and colour are restored after the draw so later rendering starts from the usual
    // state.
    GlState.depthMask((int) ((long) -1473607277 ^ -1473607278) != 0);
    GlState.enableDepth();
    GlState.enableAlpha();
    GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
}

}
