/*
 * Serves as an in-game HUD element that builds its chat, debug, spectator and tab-list overlays
 * from the client once in the constructor and keeps them in fields for later calls. It stores text
 * with a shadow flag, a display scale, title and subtitle strings, and the title timings. It also
 * paints the overlay texture across the whole scaled screen. Its counters and timestamps all start
 * at zero.
 */
package __;

import render.GlState;
import render.BufferBuilder;
import client.TextureLocation;
import client.GameClient;
import client.GuiElement;
import client.IngameGui;
import client.ItemRenderer;
import client.ChatHud;
import client.DebugOverlay;
import client.SpectatorOverlay;
import client.TabListRenderer;
import client.ScaledResolution;
import render.Tessellator;
import render.VertexFormat;

public final strictfp class MapRenderer extends GuiElement implements IngameGui {
private transient int tickCount;
public transient float scale;
private transient String text = "";
private transient boolean shadow;
private transient int mode;

private transient GameClient context;

private transient SpectatorOverlay vertexBuffer;
private transient ItemRenderer display;
private transient ChatHud textureCache;
private transient TabListRenderer layout;
private transient DebugOverlay shaderState;

private transient String titleText;
private transient String subtitleText;

private transient int frameIndex;
private transient long lastUpdate;
private transient long startTime;

private transient static TextureLocation spriteAtlas;

private transient static TextureLocation overlayTexture;

public strictfp void reset() {
    layout.clearTooltips();
}

/**
 * Stores the text and shadow flag and sets the mode field to a fixed code, so each call overwrites
 * the previous text rather than queueing it.
 */
public strictfp void setText(final String text, final boolean shadow) {
    this.text = text;
    this.mode = (int) ((long) -877936009 ^ -877936053);
    this.shadow = shadow;
}

/**
 * The client is stored before the overlays are built, the tab-list renderer is handed this
 * instance, and initDefaults runs last so the title timings are set before first use.
 */
public MapRenderer(final GameClient context) {
    this.scale = 1.0F;
    this.titleText = "";
    this.subtitleText = "";
    this.tickCount = (int) ((long) -627633698 ^ -627633698);
    this.frameIndex = (int) ((long) -1897576654 ^ -1897576654);
    this.lastUpdate = 0x399b4cf6fa8a39ceL ^ 0x399b4cf6fa8a39ceL;
    this.startTime = 0x1b543e5ae574bfb6L ^ 0x1b543e5ae574bfb6L;
    this.context = context;
    this.display = context.getItemRenderer();
    this.shaderState = new DebugOverlay((context));
    this.vertexBuffer = new SpectatorOverlay(context);
    this.textureCache = new ChatHud(context);
    this.layout = new TabListRenderer(context, this);
    this.initDefaults();
}

// draws the overlay texture as a quad covering the whole viewport
private strictfp void drawMap(final ScaledResolution map) {
    // Depth testing and depth writes are off, so the quad at z -90 neither hides behind nor blocks
    // GUI layers drawn after it.
    GlState.disableDepth();
    GlState.depthMask((int) ((long) 294375592 ^ 294375592) != 0);
    GlState.blendFuncSeparate(
            (int) ((long) 1375700679 ^ 1375700421),
            (int) ((long) -1641870181 ^ -1641869416),
            (int) ((long) -786171927 ^ -786171928),
            (int) ((long) 1350548529 ^ 1350548529));
    GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
    GlState.disableAlpha();
    // The quad samples whatever texture is bound here, so the bind must come before the vertices
    // are drawn.
    context.getTextureManager().bindTexture(overlayTexture);
    Tessellator tessellator = Tessellator.getInstance();
    BufferBuilder bufferBuilder = tessellator.getBuffer();
    bufferBuilder.begin(
            (int) ((long) -1934870553 ^ -1934870560),
            VertexFormat.POSITION_TEX);
    // Corners go bottom-left, bottom-right, top-right, top-left with y growing downward, e.g. 320
    // by 240 gives (0,240), (320,240), (320,0), (0,0), mapping the full texture from 0 to 1.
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
    // The depth, alpha and colour state changed above is reset so later drawing does not inherit
    // it.
    GlState.depthMask((int) ((long) -1473607277 ^ -1473607278) != 0);
    GlState.enableDepth();
    GlState.enableAlpha();
    GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
}

// ---- members the piece calls or its IngameGui role asks for, which no piece of it held ----

// the title's fade-in, stay and fade-out times in ticks (set by initDefaults)
private transient int titleFadeIn;
private transient int titleStay;
private transient int titleFadeOut;

/** The title timings' defaults: 10 ticks fading in, 70 shown, 20 fading out (as client/IngameOverlay.resetBorderDefaults). */
public strictfp void initDefaults() {
    // A whole title thus lasts 10 + 70 + 20 = 100 ticks.
    this.titleFadeIn = 10;
    this.titleStay = 70;
    this.titleFadeOut = 20;
}

/** The GUI's tick count (the tab list times its health blink with it). */
public int getUpdateCounter() {
    return tickCount;
}

/** The chat overlay made in the constructor. */
public ChatHud getChat() {
    return textureCache;
}

}
