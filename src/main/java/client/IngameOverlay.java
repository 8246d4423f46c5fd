/*
 * Draws the in-game heads-up display over the world and keeps the timers behind it. render is the
 * per-frame entry point: it makes one ScaledResolution and draws the layers in a fixed order,
 * later ones over earlier ones. The layers run from the vignette, pumpkin and portal overlays
 * through the hotbar, crosshair, bars, item name, record text, titles and sidebar, and end with
 * chat and the player list. step runs once per tick and lowers recordTicks, combinedSize and
 * pendingCount and raises tickCounter; setText, configure and the item-selection check are what
 * set those values. Strings such as profiler section names come from a DES-encrypted table that
 * decryptString resolves lazily, and bootstrap, the decryptSite methods and LinkageCache link and
 * cache call sites in numbered cells.
 */
package client;

import common.Bootstrap2;
import common.FlowException;
import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import render.Tessellator;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MutableCallSite;
import javax.crypto.SecretKey;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.lang.invoke.WrongMethodTypeException;
import game.ItemStack;
import game.TextFormat;
import render.BufferBuilder;
import render.VertexFormat;
import render.Sprite;
import game.Scoreboard;
import game.Scoreboard.Score;
import game.Team;
import game.TextComponent;
import render.ItemLighting;
import game.Player;
import game.Inventory;
import world.BlockPos;
import __.MathUtil;
import game.Blocks;
import game.Item;
import __.Util;
import game.Scoreboard.Objective;
import __.CustomColors;
import __.HitResult;
import game.Potion;
import __.Motion;

/**
 * GuiElement supplies the icons and baseTexture locations used by the bar and stat drawing here;
 * IngameGui is the interface the client sees this overlay through.
 */
public final class IngameOverlay extends GuiElement implements IngameGui {
    /**
     * Raised by one on each step and handed to chatOverlay.render every frame as its clock;
     * getUpdateCounter and getCounter both return it.
     */
    private transient int tickCounter;
    public transient float scale;
    private transient String name;
    /**
     * Built once by Bootstrap2.combine with this class as lookup class, then update. Each method
     * XORs it with its own constant to get a local key, and the decryptString calls in that method
     * mix the local key into their second argument, so every resolved string depends on this
     * value.
     */
    private static transient long seed = Bootstrap2.combine(0xab9827520ab0ae24L ^ 0xa6ad63e2ad3f20acL,
            0x5808ed23b5889ce4L ^ 0x78b435b3f6d0eb1dL, MethodHandles.lookup().lookupClass())
            .update(0x3e5e6fd6bea27c4dL ^ 0x3e5e39e1422eb9f0L);
    private transient Random random = new Random();
    private transient String text;
    private transient String prefix = "";
    private static transient String[] decodedStrings;
    private transient long startTime;
    private transient TextBuilder builder;
    private static transient TextureLocation primaryFont;
    private transient MessageLog logger;
    private static transient TextureLocation secondaryFont;
    private transient Layout layout;
    private transient long elapsed;
    private static transient String[] decodedNames;
    private static transient String title;
    private static transient Map handlers;
    private transient OverlayOptions options;
    /**
     * When true, every "if (aborted) throw null" check raises a NullPointerException at that point
     * instead of going on.
     */
    public static transient boolean aborted;
    private transient int flags;
    private transient int offsetX;
    private transient int offsetY;
    private transient int stayTicks;
    private transient int index;
    private transient int fadeInTicks;
    private transient boolean visible;
    private transient int fadeOutTicks;
    private transient int lineCount;
    /**
     * Read by getFontRenderer, renderPlayerStats, renderJumpBar, renderPortal, renderDemoOverlay
     * and step; it must be non-null before any of them run, and step also needs it each tick.
     */
    private transient GameClient client;
    private static transient TextureLocation symbolFont;

    // Decrypts the class's string table with DES and sets up the static resources.
    static {
        try {
            // key mixes seed with a constant; it feeds both the DES key bytes built below and,
            // XORed into each decryptString argument, the title and texture lookups at the end of
            // this block.
            long key = seed ^ (0x96375d345ebd77d9L ^ 0x9637708849be1166L);
            handlers = new HashMap<>((int) ((long) 597251209 ^ 597251204));
            Cipher instance;
            Cipher cipher = instance = Cipher.getInstance("");
            int mode = (int) ((long) 1081699632 ^ 1081699634);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // The first key byte comes from key shifted right; each later byte comes from key
            // shifted left by an amount that grows with the index and then shifted right, so every
            // byte is a different slice of key.
            byte[] keyBytes = new byte[(int) ((long) -1900820754 ^ -1900820762)];
            keyBytes[(int) ((long) -1036807361 ^ -1036807361)] = (byte) (int) (key >>> (int) ((long) 1709684587 ^ 1709684563));
            int index = (int) ((long) -188171057 ^ -188171058);
            while (index < (int) ((long) 1031434019 ^ 1031434027)) {
                keyBytes[index] = (byte) (int) (key << index * (int) ((long) -493103003 ^ -493102995)
                        >>> (int) ((long) 875368461 ^ 875368501));
                index++;
                if (aborted) {
                    throw null;
                }
            }
            // The cipher is set up once here and then reused for every chunk decrypted in the loop
            // below.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) 16022047 ^ 16022039)]));
            String[] strings = new String[(int) ((long) -1175511172 ^ -1175511189)];
            int count = (int) ((long) 1383302638 ^ 1383302638);
            String data = "";
            int length = ""
                    .length();
            int chunkLength = (int) ((long) -868253085 ^ -868253069);
            int offset = (int) ((long) -470118717 ^ 470118716);
            // The loop reads data as a run of chunks: after each chunk, the char at the next
            // offset gives the length of the following chunk, and each decrypted, decoded and
            // interned chunk goes into strings at position count.
            outer: while (true) {
                offset++;
                String chunk = data.substring(offset, offset + chunkLength);
                int pass = (int) ((long) -2133575028 ^ 2133575027);
                if (aborted) {
                    throw null;
                }
                do {
                    String decoded = decodeModifiedUtf8(instance.doFinal(chunk.getBytes(""))).intern();
                    // pass decides what happens when data runs out. The nonzero pass loads a
                    // second data string and rescans it with pass set to 0, and pass 0 ends the
                    // table, publishes it and resolves the static resources.
                    switch (pass) {
                        case 0:
                            strings[count++] = decoded;
                            if ((offset += chunkLength) < length) {
                                chunkLength = data.charAt(offset);
                                if (aborted) {
                                    throw null;
                                }
                                break;
                            }
                            // decodedStrings is assigned only after the last chunk is decoded, so
                            // no reader sees a partly filled table.
                            decodedStrings = strings;
                            decodedNames = new String[(int) ((long) -1170402141 ^ -1170402124)];
                            title = decryptString((int) ((long) 2090233276 ^ 2090218782),
                                    0x89dbe7a88a4fee5aL ^ 0xcb2e893ee133613bL ^ key);
                            if (aborted) {
                                throw null;
                            }
                            // Each texture name, like title above, comes from decryptString with
                            // an argument mixed with key, so these statics depend on seed.
                            secondaryFont = new TextureLocation(decryptString((int) ((long) -1592544489 ^ -1592529418),
                                    0xcc4b16a70521dc71L ^ 0xd695e817d778554bL ^ key));
                            primaryFont = new TextureLocation(decryptString((int) ((long) -1527454401 ^ -1527469988),
                                    0xfcc98c3027f268dfL ^ 0xc356c32511557268L ^ key));
                            symbolFont = new TextureLocation(decryptString((int) ((long) -1178708730 ^ -1178721651),
                                    0xef1bd9e4ab046e0fL ^ 0xa9d8683c16504e56L ^ key));
                            break outer;
                        default:
                            strings[count++] = decoded;
                            if ((offset += chunkLength) < length) {
                                chunkLength = data.charAt(offset);
                                if (aborted) {
                                    throw null;
                                }
                                continue outer;
                            }
                            data = "";
                            length = ""
                                    .length();
                            chunkLength = (int) ((long) 625356727 ^ 625356695);
                            offset = (int) ((long) -979373988 ^ 979373987);
                            break;
                    }
                    offset++;
                    chunk = data.substring(offset, offset + chunkLength);
                    pass = (int) ((long) 471628466 ^ 471628466);
                } while (!aborted);
                throw null;
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves the initializer unchanged through rethrow; the
            // JVM then reports a non-Error throwable from a static initializer as
            // ExceptionInInitializerError, and the class cannot be used afterwards.
            throw rethrow(thrown);
        }
    }

    /**
     * Picks one of two translated messages by comparing the world's total time with a fixed
     * threshold. Before the threshold the message gets one argument, the threshold minus the total
     * time, turned into text by TextUtil.describe. The text is right-aligned, with x being the
     * screen width minus its width minus a fixed margin, at y 5, and is drawn inside a profiler
     * section.
     */
    public strictfp void renderDemoOverlay(final ScaledResolution size) {
        long key = seed ^ (0xbf391def7591c1baL ^ 0xbf3935b858eee788L);
        client.profiler.begin(decryptString((int) ((long) 979472083 ^ 979482575),
                0x46213b0b06cb9c57L ^ 0x65988533d6f5b213L ^ key));
        String s = "";
        String text;
        if (client.world.getTotalTime() >= (0xa0977083cb428d7dL ^ 0xa0977083cb435bc9L)) {
            text = Translator.format(decryptString((int) ((long) 1570528583 ^ 1570525153),
                    0x13b490a11afc2ee6L ^ 0x2108bfdc77bbab0dL ^ key),
                    new Object[(int) ((long) -1666702760 ^ -1666702760)]);
            if (aborted) {
                throw null;
            }
        } else {
            String format = decryptString((int) ((long) -1848791063 ^ -1848799767), 0x92c1f4ca752fd101L ^ 0xfd0beb6d887e6448L ^ key);
            Object[] args = new Object[(int) ((long) -583694133 ^ -583694134)];
            args[(int) ((long) 153180107 ^ 153180107)] = TextUtil.describe((int) ((0x379283d33455caf4L
                    ^ 0x379283d334541c40L) - client.world.getTotalTime()));
            text = Translator.format(format, args);
        }
        int textWidth = getFontRenderer().getStringWidth(text);
        getFontRenderer()
                .drawShadowed(text,
                size.getWidth() - textWidth - (int) ((long) 2042273069 ^ 2042273063), 5.0F,
                (int) ((long) 2119827181 ^ 2124808466));
        client.profiler.end();
    }

    /** The overlay's tick count. */
    public int getUpdateCounter() {
        return tickCounter;
    }

    // ---- what the start hands the overlay (the client) and what it hands out (the chat overlay) ----

    private transient ChatHud chat;

    /**
     * Stores the one client in four fields (client, speechBubbleE, context and state) because
     * different methods read different ones, so after construction all four refer to the same
     * client. The single ChatHud is kept as both chat and chatOverlay, so getChat returns the very
     * object render draws. glyphRenderer is the client's item renderer and draws the hotbar items.
     */
    public IngameOverlay(final GameClient client) {
        this.client = client;
        this.speechBubbleE = client;
        this.context = client;
        this.chat = new ChatHud(client);
        this.chatOverlay = chat;
        this.state = client;
        this.glyphRenderer = client.getItemRenderer();
        this.spectatorOverlay = new SpectatorOverlay();
        this.debugOverlay = new DebugOverlay();
        this.playerListOverlay = new TabListRenderer(client, this);
    }

    /** The chat overlay (the chat screen, the sleep screen and the player's messages reach it here). */
    public ChatHud getChat() {
        return chat;
    }

    public strictfp FontRenderer getFontRenderer() {
        // Reads client.fontRenderer on every call instead of caching it, so a font renderer
        // replaced on the client is used from the next draw on.
        return client.fontRenderer;
    }

    // ---- the class's own members that no piece of it held (the frame's drawing and the text setters call them) ----

    /** The pumpkin-blur texture: its name is in the class's hidden string table, which of the table's
     *  locations it is the tree does not tell (PLACEHOLDER: none; binding it binds nothing). */
    private static transient TextureLocation pumpkinBlurTexture;

    /** How long a text set with setText stays on (60 ticks, 3 seconds; the last 20 fade out). */
    private static final int RECORD_TEXT_TICKS = 60;

    /** Shows the text above the hotbar (render draws recordText while recordTicks is positive); with
     *  animate set its colour cycles as it runs down. */
    public strictfp void setText(String text, boolean animate) {
        // Each call restarts the countdown at RECORD_TEXT_TICKS even if earlier text is still
        // showing, and replaces that text at once; step then lowers recordTicks by one per tick.
        recordText = text;
        recordTicks = RECORD_TEXT_TICKS;
        recordIsPlaying = animate;
    }

    /** The remote header text: kept, and shown like setText. */
    public strictfp void setRemoteHeader(String text, boolean animate) {
        // remoteHeader keeps the last header text after the shown copy fades, and setText then
        // starts the usual countdown for it.
        remoteHeader = text;
        setText(text, animate);
    }

    /** Covers the whole scaled screen with the pumpkin-blur texture (drawn when a pumpkin is worn). */
    protected strictfp void renderPumpkinOverlay(final ScaledResolution size) {
        // Depth testing and depth writes are off so the quad lies over everything drawn before it.
        // Blend 770, 771 is standard GL source alpha over one minus source alpha, with separate
        // alpha factors 1 and 0.
        GlState.disableDepthTest();
        GlState.depthMask(false);
        GlState.blendFuncSeparate(770, 771, 1, 0);
        GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
        GlState.disableAlphaTest();
        client.getTextures().bind(pumpkinBlurTexture);
        Tessellator tessellator = Tessellator.getInstance();
        BufferBuilder buffer = tessellator.getBuffer();
        // Mode 7 is GL_QUADS. The four vertices run bottom-left, bottom-right, top-right, top-left
        // in screen coordinates at z -90, and their UVs span the whole texture from 0 to 1.
        buffer.begin(7, VertexFormat.positionTex);
        buffer.pos(0.0, size.getHeight(), -90.0).tex(0.0, 1.0).endVertex();
        buffer.pos(size.getWidth(), size.getHeight(), -90.0).tex(1.0, 1.0).endVertex();
        buffer.pos(size.getWidth(), 0.0, -90.0).tex(1.0, 0.0).endVertex();
        buffer.pos(0.0, 0.0, -90.0).tex(0.0, 0.0).endVertex();
        tessellator.draw();
        // Restores depth writes, depth testing, alpha testing and a white colour for the next
        // layer; the blend function is left as set above.
        GlState.depthMask(true);
        GlState.enableDepthTest();
        GlState.enableAlphaTest();
        GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** Draws the player's health (hearts, one per 2 points, ten to a row), armour (above the hearts,
     *  one icon per 2 points) and food level (right of centre) from the icon sheet, above the hotbar. */
    protected strictfp void renderPlayerStats(final ScaledResolution size) {
        // With no player the method returns before binding anything. left and right lie 91 pixels
        // either side of the centre, and top is 39 pixels above the bottom.
        Player player = client.player;
        if (player == null) {
            return;
        }
        client.getTextures().bind(GuiElement.icons);
        int left = size.getWidth() / 2 - 91;
        int right = size.getWidth() / 2 + 91;
        int top = size.getHeight() - 39;
        int health = MathUtil.ceil(player.getHealth());
        // Example: max health 30 gives ceil(15) = 15 hearts and rows = max(1, 24/10) = 2. Heart 12
        // then sits at x = left + 2*8 = left + 16 and y = top - 10, one row up.
        int hearts = MathUtil.ceil(player.getMaxHealth() / 2.0F);
        int rows = Math.max(1, (hearts + 9) / 10);
        for (int i = 0; i < hearts; i++) {
            int x = left + i % 10 * 8;
            int y = top - i / 10 * 10;
            drawTexturedRect(x, y, 16, 0, 9, 9);
            // A heart is full when both of its points are covered and half when health ends on its
            // first point. Health 7 fills hearts 0 to 2 (1, 3 and 5 are below 7) and draws heart 3
            // as a half (7 == 7); hearts 4 and up show only the background drawn just above.
            if (i * 2 + 1 < health) {
                drawTexturedRect(x, y, 52, 0, 9, 9);
            } else if (i * 2 + 1 == health) {
                drawTexturedRect(x, y, 61, 0, 9, 9);
            }
        }
        // The armour row sits above all heart rows at top - rows*10 and is skipped entirely at
        // armour 0. Armour 5 shows two full icons, one half icon and seven empty ones.
        int armor = player.getArmorValue();
        if (armor > 0) {
            int y = top - rows * 10;
            for (int i = 0; i < 10; i++) {
                int x = left + i * 8;
                if (i * 2 + 1 < armor) {
                    drawTexturedRect(x, y, 34, 9, 9, 9);
                } else if (i * 2 + 1 == armor) {
                    drawTexturedRect(x, y, 25, 9, 9, 9);
                } else {
                    drawTexturedRect(x, y, 16, 9, 9, 9);
                }
            }
        }
        int food = player.getFoodStats().getFoodLevel();
        for (int i = 0; i < 10; i++) {
            // Food icons run right to left: icon 0 has its left edge 9 pixels inside right, and
            // each next icon sits 8 further left. The fill rule matches the hearts, so food 20
            // fills all ten.
            int x = right - i * 8 - 9;
            drawTexturedRect(x, top, 16, 27, 9, 9);
            if (i * 2 + 1 < food) {
                drawTexturedRect(x, top, 52, 27, 9, 9);
            } else if (i * 2 + 1 == food) {
                drawTexturedRect(x, top, 61, 27, 9, 9);
            }
        }
    }

    // Returns the exception unchanged so that the caller can rethrow it.
    private static final strictfp FlowException wrapException(final FlowException exception) {
        return exception;
    }

    /**
     * Draws a background strip barWidth wide, then the filled part, charge * (barWidth + a fixed
     * extra) truncated to int, at a fixed height above the bottom. client.player must exist;
     * render calls this only while the player rides a horse.
     */
    public strictfp void renderJumpBar(final ScaledResolution size, final int x) {
        long key = seed ^ (0x3d8f1a340a908bf1L ^ 0x3d8f24e2fe851a26L);
        client.profiler.begin(decryptString((int) ((long) -1826617965 ^ -1826616352),
                0xf27fdbad9c0964d8L ^ 0xbe774e5169e5ca05L ^ key));
        client.getTextures().bind(GuiElement.baseTexture);
        float charge = client.player.getChargeProgress();
        int barWidth = (int) ((long) 1551302957 ^ 1551303067);
        int filled = (int) (charge * (barWidth + (int) ((long) 187586919 ^ 187586918)));
        int y = size.getHeight() - (int) ((long) 673416995 ^ 673416963)
                + (int) ((long) 198665944 ^ 198665947);
        // The labelled block lets a fill of zero or less skip the second rect while still reaching
        // profiler.end, so begin and end stay paired.
        draw: {
            try {
                drawTexturedRect(x, y, (int) ((long) -2109394497 ^ -2109394497), (int) ((long) 1439749358 ^ 1439749306),
                        barWidth, (int) ((long) 284463265 ^ 284463268));
                if (filled <= 0) {
                    break draw;
                }
                drawTexturedRect(x, y, (int) ((long) 1172892142 ^ 1172892142), (int) ((long) -820437404 ^ -820437443), filled,
                        (int) ((long) -70506549 ^ -70506546));
            } catch (FlowException exception) {
                throw wrapException(exception);
            }
            if (aborted) {
                throw null;
            }
        }
        client.profiler.end();
    }

    /**
     * f is the interpolated portal time. Below 1 it is eased as f^4 * 0.8 + 0.2, so f = 0.5 gives
     * 0.0625*0.8 + 0.2 = 0.25 and f = 0 gives 0.2; values of 1 and up pass unchanged.
     */
    private strictfp void renderPortal(final float f, final ScaledResolution size) {
        float alpha = f;
        long key = seed ^ (0x842b3736a1b2eb0fL ^ 0x842b7435ce760f0fL);
        if (alpha < 1.0F) {
            float squared = alpha * alpha;
            alpha = squared * squared * 0.8F + 0.2F;
        }
        GlState.disableAlphaTest();
        GlState.disableDepthTest();
        GlState.depthMask((int) ((long) -1192494124 ^ -1192494124) != 0);
        GlState.blendFuncSeparate((int) ((long) -199248115 ^ -199248881), (int) ((long) 779640290 ^ 779640545),
                (int) ((long) -1853556349 ^ -1853556350), (int) ((long) -722947701 ^ -722947701));
        // The eased value becomes the quad's alpha, so the portal texture is laid translucently
        // over the whole screen and grows more opaque as the time rises.
        GlState.color(1.0F, 1.0F, 1.0F, alpha);
        client.getTextures().bind(TextureMap.blockTexture);
        // The UVs come from the portal block's sprite in the block atlas, so the quad shows only
        // that sprite's region of the atlas and not the whole sheet.
        Sprite sprite = client.getBlockRenderer().getModels()
                .getSprite(Blocks.PORTAL.getDefaultState());
        float minU = sprite.getMinU();
        float minV = sprite.getMinV();
        float maxU = sprite.getMaxU();
        float maxV = sprite.getMaxV();
        Tessellator tessellator = Tessellator.getInstance();
        BufferBuilder buffer = tessellator.getBuffer();
        buffer.begin((int) ((long) -1439494154 ^ -1439494159), VertexFormat.positionTex);
        buffer.pos(0.0, size.getHeight(), -90.0)
                .tex(minU, maxV).endVertex();
        buffer.pos(size.getWidth(), size.getHeight(), -90.0)
                .tex(maxU, maxV).endVertex();
        buffer.pos(size.getWidth(), 0.0, -90.0)
                .tex(maxU, minV).endVertex();
        buffer.pos(0.0, 0.0, -90.0).tex(minU, minV).endVertex();
        tessellator.draw();
        // As in renderPumpkinOverlay, depth writes, depth testing, alpha testing and a white
        // colour are restored, and blending stays as set.
        GlState.depthMask((int) ((long) 1599380480 ^ 1599380481) != 0);
        GlState.enableDepthTest();
        GlState.enableAlphaTest();
        GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
    }

    // ---- the rest of the class (formerly the piece IngameOverlay.2.java) ----

    private transient String primaryText;
    /**
     * The held stack seen on the previous step that had a player; step compares the current
     * selection with it, and renderSelectedItem draws its text.
     */
    private transient ItemStack currentLine;
    private transient String secondaryText;
    private static transient String encryptedStrings[];
    private transient ItemRenderer glyphRenderer;
    private transient HudSettings settings;
    private transient HudContext hudContext;
    private static transient String decryptedStrings[];
    private static transient Map cipherByThread;
    /**
     * A countdown lowered by step. When it falls from positive to zero or below, step clears
     * primaryText and secondaryText; configure sets it to width + height + depth.
     */
    private transient int combinedSize;
    /**
     * width, height and depth are the three lengths configure adds up; a call replaces each only
     * with a non-negative value.
     */
    private transient int height;
    private transient int width;
    private transient int depth;
    /**
     * Rearmed by step when the selection changes and lowered on each unchanged step;
     * renderSelectedItem fades the item name with it and draws nothing at 0.
     */
    private transient int pendingCount;
    private transient GameClient state;



    /**
     * The first non-null text wins: given s, only primaryText and combinedSize change and s1 and
     * the numbers are ignored; given only s1, only secondaryText changes. With both texts null and
     * all three numbers negative, both texts are cleared. With both null and any number
     * non-negative, the numbers are stored.
     */
    public strictfp void configure(String s, String s1, int i, int j, int k)
    {
        long cortex = seed ^ 0xb56314a219b5280cL ^ 0xb56349b6ec4a8e8bL;

        if(s == null && s1 == null)
        {
            if(aborted)
            {
                throw null;
            }
            // Nothing given at all: clear both texts
            if(i < 0 && j < 0 && k < 0)
            {
                primaryText = "";
                secondaryText = "";
                combinedSize = (int) ((long) 1066407090 ^ 1066407090);
                return;
            }
        }
        if(s != null)
        {
            primaryText = s;
            // combinedSize is summed from the stored width, height and depth, not from i, j and k
            // of this call, so the lengths have to be set by an earlier call with both texts null.
            // Example: stored values 10, 70 and 20 give 100 steps before step clears the texts.
            combinedSize = width + height + depth;
            if(aborted)
            {
                throw null;
            }
            return;
        }
        if(s1 != null)
        {
            secondaryText = s1;
            if(aborted)
            {
                throw null;
            }
            return;
        }
        if(i >= 0)
        {
            width = i;
        }
        if(j >= 0)
        {
            height = j;
        }
        if(k >= 0)
        {
            depth = k;
        }
        // If the countdown has already ended, new lengths are stored but do not restart it; only
        // the next call with s starts it again.
        if(combinedSize > 0)
        {
            combinedSize = width + height + depth;
        }
    }

    public strictfp HudContext getContext()
    {
        return hudContext;
    }

    public strictfp void setTextFormatted(String s)
    {
        // The template comes from the string table and Translator formats it with s as its one
        // argument. The result goes through setText, so it shows for the usual RECORD_TEXT_TICKS,
        // with the animate flag fixed by a constant.
        String key = decryptString((int) ((long) -1746599229 ^ -1746567596), 0x7da1e98657e279L ^ 0x1b762acc1dc1ddb2L ^ (seed ^ (0x856a6add6f64d85dL ^ 0x856a2e09faf42a60L)));
        Object aobj[] = new Object[(int) ((long) 1752602837 ^ 1752602836)];
        aobj[(int) ((long) -111343086 ^ -111343086)] = s;
        setText(Translator.format(key, aobj), (int) ((long) 914643746 ^ 914643747) != 0);
    }

    /**
     * Draws the selected item's text, centred across the screen above the hotbar, while
     * pendingCount is positive and a stack was seen. A highlighted item gets TextFormat.HIGHLIGHT
     * in front, and that prefix counts in the width used for centring.
     */
    public strictfp void renderSelectedItem(ScaledResolution scaledresolution)
    {
        long cortex = seed ^ 0x5ab674905f643b79L ^ 0x5ab63d0e909eef20L;
        state.log.info(decryptString((int) ((long) -1315399994 ^ -1315373971), 0x1f3003da823d4988L ^ 0x57f61425fd3b4600L ^ cortex));
        if(pendingCount > 0 && currentLine != null)
        {
            if(aborted)
            {
                throw null;
            }
            String s = currentLine.getText();
            if(currentLine.isHighlighted())
            {
                s = TextFormat.HIGHLIGHT + s;
            }
            int i = (scaledresolution.getWidth() - getFontRenderer().getStringWidth(s)) / (int) ((long) -50352331 ^ -50352329);
            int j = scaledresolution.getHeight() - (int) ((long) -1334510153 ^ -1334510196);
            // When the controller draws no HUD, the text is placed 14 pixels lower.
            if(!state.controller.shouldDrawHud())
            {
                j += 14;
                if(aborted)
                {
                    throw null;
                }
            }
            // Fades out as the pending count runs down
            int k = (int) (pendingCount * 256.0F / 10.0F);
            // k is pendingCount scaled by 256/10: pendingCount 5 gives 128, and pendingCount 40
            // gives 1024, which the cap below brings down to a fixed limit.
            if(k > (int) ((long) 1737791989 ^ 1737791754))
            {
                k = (int) ((long) 1632394627 ^ 1632394620);
            }
            if(k > 0)
            {
                GlState.push();
                GlState.enableBlend();
                GlState.setColor((int) ((long) 940918697 ^ 940917931), (int) ((long) -1751013214 ^ -1751012447), (int) ((long) -1252078126 ^ -1252078125), (int) ((long) 366502016 ^ 366502016));
                // k is shifted into the colour's upper bits and added to a fixed base colour, so
                // the fade shows as falling alpha. The push, the pop and the blend toggle keep the
                // state change inside this draw.
                getFontRenderer().drawText(s, (float) i, (float) j, (int) ((long) -913105723 ^ -915610822) + (k << (int) ((long) -2094420835 ^ -2094420859)));
                GlState.disableBlend();
                GlState.pop();
                if(aborted)
                {
                    throw null;
                }
            }
        }
        // Together with the log.info call at the start, this flush brackets the method whether or
        // not anything was drawn.
        state.log.flush();
    }

    /**
     * Draws the bar at x = i only when xpBarCap is positive: a background strip of fixed width j,
     * then a fill of experience * (j + a fixed extra) pixels, so experience 0.5 fills about half
     * of it. The level number is drawn only above level 0.
     */
    public strictfp void renderExperienceBar(ScaledResolution scaledresolution, int i)
    {
        long cortex = seed ^ 0x201ee5e18affd1a1L ^ 0x201ea6a638e75556L;
        state.log.info(decryptString((int) ((long) -1732294474 ^ -1732291340), 0xbb65913cf1040e36L ^ 0xccd63e57ac91a7e0L ^ cortex));
        state.getTextures().bind(GuiElement.icons);
        if(state.player.xpBarCap() > 0)
        {
            int j = (int) ((long) 1790185793 ^ 1790185975);
            int k = (int) (state.player.experience * (j + (int) ((long) 440108815 ^ 440108814)));
            int l = scaledresolution.getHeight() - (int) ((long) 97785994 ^ 97786026) + (int) ((long) 561952979 ^ 561952976);
            drawTexturedRect(i, l, (int) ((long) -591048196 ^ -591048196), (int) ((long) 356046685 ^ 356046621), j, (int) ((long) -724677262 ^ -724677257));
            if(k > 0)
            {
                drawTexturedRect(i, l, (int) ((long) -1079673745 ^ -1079673745), (int) ((long) 282553937 ^ 282553876), k, (int) ((long) 2008135268 ^ 2008135265));
                if(aborted)
                {
                    throw null;
                }
            }
        }
        state.log.flush();
        if(state.player.experienceLevel > 0)
        {
            state.log.info(decryptString((int) ((long) 1646573840 ^ 1646591676), 0x38cc47104a50b34dL ^ 0x19060170f7bec171L ^ cortex));
            // The level colour starts as a fixed value and goes through CustomColors.adjust only
            // when custom colours are on.
            int i1 = (int) ((long) -1929415322 ^ -1937798586);
            if(Util.hasCustomColors())
            {
                i1 = CustomColors.adjust(i1);
            }
            // The level is centred across the screen by subtracting its own width from the screen
            // width before dividing.
            String s = (new StringBuilder()).append(state.player.experienceLevel).toString();
            int l1 = (scaledresolution.getWidth() - getFontRenderer().getStringWidth(s)) / (int) ((long) -494332516 ^ -494332514);
            int i2 = scaledresolution.getHeight() - (int) ((long) 1713262318 ^ 1713262321) - (int) ((long) -1407179991 ^ -1407179987);
            int j2 = (int) ((long) -397512633 ^ -397512633);
            // Outline: the text drawn offset by one pixel in each direction, then on top in colour
            getFontRenderer().drawString(s, l1 + (int) ((long) -340626620 ^ -340626619), i2, (int) ((long) 196871114 ^ 196871114));
            getFontRenderer().drawString(s, l1 - (int) ((long) 507719417 ^ 507719416), i2, (int) ((long) -238134327 ^ -238134327));
            getFontRenderer().drawString(s, l1, i2 + (int) ((long) 2017019135 ^ 2017019134), (int) ((long) -343807672 ^ -343807672));
            getFontRenderer().drawString(s, l1, i2 - (int) ((long) 2071431536 ^ 2071431537), (int) ((long) -545807560 ^ -545807560));
            // The coloured copy is drawn last so it lies over the four offset copies; drawing it
            // earlier would put it under them.
            getFontRenderer().drawString(s, l1, i2, i1);
            state.log.flush();
        }
    }

    // Resolves an encrypted string once and binds it to the call site as a constant
    private static final strictfp Object bindConstant(MethodHandles.Lookup lookup, MutableCallSite site, String s, Object aobj[])
    {
        // aobj holds the boxed int and long that the call site was first invoked with; they select
        // and key the table entry exactly as in a direct decryptString call.
        String s1 = decryptString(((Integer) aobj[(int) ((long) 42624353 ^ 42624353)]).intValue(), ((Long) aobj[(int) ((long) -1693677049 ^ -1693677050)]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, s1);
        Class types[] = new Class[(int) ((long) 13219539 ^ 13219537)];
        types[(int) ((long) -980514762 ^ -980514762)] = int.class;
        types[(int) ((long) -1276484997 ^ -1276484998)] = long.class;
        // The new target drops its int and long arguments and returns s1, so from the second call
        // on the site returns s1 without calling decryptString; this first call returns s1 itself.
        site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) -1352780047 ^ -1352780047), types));
        return s1;
    }

    /**
     * Draws the stack in main inventory slot i at (j, k); a null slot draws nothing. While the
     * stack's baseline exceeds f, the item is squeezed around a point at a fixed offset from (j,
     * k): f1 = 2.5 gives f2 = 1.5, so x scales by 1/1.5, about 0.67, and y by 2.5/2 = 1.25.
     */
    private strictfp void drawSegment(int i, int j, int k, float f, Player owner)
    {
        long cortex = seed ^ 0x7e02dc5413aa094aL ^ 0x7e02c89afbedb10eL;
        ItemStack s = owner.inventory.mainInventory[i];
        if(s != null)
        {
            float f1 = s.baseline - f;
            if(f1 > 0.0F)
            {
                GlState.push();
                float f2 = 1.0F + f1 / 5F;
                GlState.translate(j + (int) ((long) 971514922 ^ 971514914), k + (int) ((long) -1140005547 ^ -1140005543), 0.0F);
                GlState.scale(1.0F / f2, (f2 + 1.0F) / 2.0F, 1.0F);
                GlState.translate(-(j + (int) ((long) -1788215424 ^ -1788215416)), -(k + (int) ((long) -1602849199 ^ -1602849187)), 0.0F);
            }
            glyphRenderer.draw(s, j, k);
            // The matrix pushed for the squeeze is popped before drawWithPalette, so the overlay
            // drawn with state.palette is at normal size.
            if(f1 > 0.0F)
            {
                GlState.pop();
                if(aborted)
                {
                    throw null;
                }
            }
            glyphRenderer.drawWithPalette(state.palette, s, j, k);
        }
    }

    // Decrypts one entry of the string table with a per-thread DES cipher and caches the result
    private static final strictfp String decryptString(int cipherText, long seed)
    {
        try
        {
            // The table index is cipherText XORed with masked low bits of seed and a fixed
            // constant, so an entry is reached only with its matching pair. A mismatched pair
            // gives another index or an ArrayIndexOutOfBoundsException, which rethrow passes on.
            int i = cipherText ^ (int) (seed & (0xe54d4222e67a532fL ^ 0xe54d4222e67a2cd0L)) ^ (int) ((long) 1660837090 ^ 1660814067);
            // A decrypted entry stays in decryptedStrings, so later calls for it return at once
            // without touching the cipher.
            if(decryptedStrings[i] == null)
            {
                Object aobj[];
                cached:
                {
                    try
                    {
                        // The cipher, key factory and IV are kept per thread id because a Cipher
                        // object holds state between init and doFinal and cannot be shared by
                        // threads using it at the same time.
                        Long currentThreadID = Thread.currentThread().getId();
                        aobj = (Object[]) cipherByThread.get(currentThreadID);
                        if(aobj != null)
                        {
                            break cached;
                        }
                        aobj = new Object[(int) ((long) -506111711 ^ -506111710)];
                        aobj[(int) ((long) 1317299844 ^ 1317299844)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        aobj[(int) ((long) -802734786 ^ -802734785)] = SecretKeyFactory.getInstance("DES");
                        aobj[(int) ((long) -644131344 ^ -644131342)] = new IvParameterSpec(new byte[(int) ((long) 1837170272 ^ 1837170280)]);
                        cipherByThread.put(currentThreadID, aobj);
                    }
                    catch(Exception exception)
                    {
                        // A failure to create the cipher or the key factory is wrapped in a
                        // RuntimeException with a fixed message and the original as cause.
                        throw new RuntimeException(" /trolmoment5153", exception);
                    }
                    if(aborted)
                    {
                        throw null;
                    }
                }
                // The DES key is rebuilt from seed on every miss, with the same shifting as in the
                // static initializer, and the thread's cipher is initialised again, because each
                // entry's key depends on the caller's seed argument.
                byte keyBytes[] = new byte[(int) ((long) -311578842 ^ -311578834)];
                keyBytes[(int) ((long) -21879261 ^ -21879261)] = (byte) (int) (seed >>> (int) ((long) 1900470024 ^ 1900470064));
                for(int j = (int) ((long) 1041849286 ^ 1041849287); j < (int) ((long) -1879682735 ^ -1879682727); j++)
                {
                    keyBytes[j] = (byte) (int) (seed << j * (int) ((long) -1250111807 ^ -1250111799) >>> (int) ((long) 2032227639 ^ 2032227599));
                    if(aborted)
                    {
                        throw null;
                    }
                }

                DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                SecretKey key1 = ((SecretKeyFactory) aobj[(int) ((long) 875815045 ^ 875815044)]).generateSecret(desKeySpec);
                ((Cipher) aobj[(int) ((long) -1228252705 ^ -1228252705)]).init((int) ((long) 1791603534 ^ 1791603532), key1, (IvParameterSpec) aobj[(int) ((long) 473270226 ^ 473270224)]);
                // The stored string is read as ISO-8859-1 so each char becomes exactly one byte
                // before decryption; doFinal also removes the PKCS5 padding named in the
                // transformation.
                byte decryBytes[] = encryptedStrings[i].getBytes("ISO-8859-1");
                decryptedStrings[i] = decodeModifiedUtf8(((Cipher) aobj[(int) ((long) 1831497863 ^ 1831497863)]).doFinal(decryBytes));
            }
            return decryptedStrings[i];
        }
        catch(Throwable throwable)
        {
            // Any failure, checked crypto exceptions included, is passed to rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * The checks run in order and the first match decides. The debug screen, when shown and not
     * reduced by the player or the settings, gives one fixed answer, and outside spectator mode
     * gives another. In spectator mode a pointed entity gives a fixed answer, a missing or
     * non-block hit gives another, and a block hit answers whether its tile entity is an
     * Inventory.
     */
    protected strictfp boolean showCrosshair()
    {
        long cortex = seed ^ 0x3092bc75bbe77028L ^ 0x3092dcfed7eddd68L;
        if(state.settings.showDebugInfo && !state.player.hasReducedDebug())
        {
            if(aborted)
            {
                throw null;
            }
            if(!state.settings.reducedDebugInfo)
            {
                return (int) ((long) -843309038 ^ -843309038) != 0;
            }
        }
        if(!state.controller.isSpectator())
        {
            return (int) ((long) 868664652 ^ 868664653) != 0;
        }
        if(state.pointedEntity != null)
        {
            if(aborted)
            {
                throw null;
            }
            return (int) ((long) -550770489 ^ -550770490) != 0;
        }
        if(state.hitResult == null || state.hitResult.type != HitResult.Type.BLOCK)
        {
            return (int) ((long) 1833806185 ^ 1833806185) != 0;
        }
        if(aborted)
        {
            throw null;
        }
        BlockPos position = state.hitResult.getBlockPos();
        // A block with no tile entity yields null here, and null instanceof Inventory is false.
        return state.world.getTileEntity(position) instanceof Inventory;
    }

    // Decodes modified UTF-8 (one, two or three bytes per char)
    private static final strictfp String decodeModifiedUtf8(byte barray[])
    {
        int j = (int) ((long) -739005183 ^ -739005183);
        int length;
        // The char array has one slot per input byte, which is enough because every form uses at
        // least one byte per char; j counts the chars written and sets the returned String's
        // length.
        char ac[] = new char[length = barray.length];
        int i = (int) ((long) -1039925836 ^ -1039925836);
        while(i < length)
        {
            int a;
            // The lead byte is masked with a fixed mask first, and a result below the first bound
            // is a char by itself.
            if((a = (int) ((long) -1778111055 ^ -1778111154) & barray[i]) < (int) ((long) 2044673104 ^ 2044673168))
            {
                ac[j++] = (char) a;
                if(aborted)
                {
                    throw null;
                }
            } else
            if(a < (int) ((long) 396828801 ^ 396828769))
            {
                char c = (char) ((char) (a & (int) ((long) -265028341 ^ -265028332)) << (int) ((long) 1870464069 ^ 1870464067));
                i++;
                char c1 = (char) (c | (char) (barray[i] & (int) ((long) 1840789090 ^ 1840789085)));
                ac[j++] = c1;
                if(aborted)
                {
                    throw null;
                }
            } else
            if(i < length - (int) ((long) -1917394464 ^ -1917394462))
            {
                char c = (char) ((char) (a & (int) ((long) 1136047729 ^ 1136047742)) << (int) ((long) 2062918070 ^ 2062918074));
                i++;
                char c1 = (char) (c | (char) (barray[i] & (int) ((long) -1372880792 ^ -1372880809)) << (int) ((long) 1482845797 ^ 1482845795));
                i++;
                char c2 = (char) (c1 | (char) (barray[i] & (int) ((long) -1850025637 ^ -1850025628)));
                ac[j++] = c2;
            }
            // This last increment steps past the final byte of whichever form was just read.
            i++;
            if(aborted)
            {
                throw null;
            }
        }

        return new String(ac, (int) ((long) 761887138 ^ 761887138), j);
    }

    public strictfp HudSettings getSettings()
    {
        return settings;
    }

    // ---- the rest of the class (formerly the piece IngameOverlay.3.java) ----

    public transient float headerSigma;

    /**
     * Built from the same expression as seed. renderBossHealth, renderVignette, renderScoreboard
     * and renderHotbar derive their local keys from it instead of seed.
     */
    private static transient long classKey = Bootstrap2.combine(0xab9827520ab0ae24L ^ 0xa6ad63e2ad3f20acL,
            0x5808ed23b5889ce4L ^ 0x78b435b3f6d0eb1dL, MethodHandles.lookup().lookupClass())
            .update(0x3e5e6fd6bea27c4dL ^ 0x3e5e39e1422eb9f0L);

    /**
     * Starts empty and is replaced by setRemoteHeader.
     */
    private transient String remoteHeader = "";

    private transient long startChatTime;

    private transient Portrait portrait;

    private static transient TextureLocation headerPromptTexture;

    private static transient TextureLocation headerBackgroundTexture;

    private transient HeaderPanel headerHeight;

    /**
     * When set, the guarded code paths throw instead of drawing.
     */
    public static transient boolean opaqueFlag;

    private transient int borderXStart;
    private transient int borderXEnd;
    private transient int borderZ;
    private transient GameClient speechBubbleE;

    /**
     * Reads the boss data from DisplayState's static fields and does nothing while text is null or
     * count is not positive. Otherwise each call lowers count by a fixed step, so the bar stays up
     * only for a limited number of calls after count is set. The screen width comes from a new
     * ScaledResolution on each call.
     */
    private strictfp void renderBossHealth() {
        long key = classKey ^ (0xd88a65713e33d3afL ^ 0xd88a62eb8b40c040L);
        try {
            if (DisplayState.text == null || DisplayState.count <= 0) {
                return;
            }
        } catch (FlowException e) {
            throw rethrow(e);
        }
        if (opaqueFlag) {
            throw null;
        }
        DisplayState.count -= (int) ((long) 387956027 ^ 387956026);
        FontRenderer fontRenderer = speechBubbleE.fontRenderer;
        int screenWidth = new ScaledResolution(speechBubbleE).getScaledWidth();
        int barWidth = (int) ((long) 1348823533 ^ 1348823387);
        // The bar is centred by subtracting a fraction of barWidth from a fraction of the screen
        // width, both with fixed divisors, at a fixed y. The fill is ratio * (barWidth + a fixed
        // extra), so ratio 0 draws no fill.
        int barX = screenWidth / (int) ((long) -770132766 ^ -770132768) - barWidth / (int) ((long) 793013264 ^ 793013266);
        int filledWidth = (int) (DisplayState.ratio * (barWidth + (int) ((long) 13081122 ^ 13081123)));
        int barY = (int) ((long) 542018558 ^ 542018546);
        l1: {
            try {
                drawTexturedRect(barX, barY, (int) ((long) -1885446741 ^ -1885446741),
                        (int) ((long) -1062422263 ^ -1062422205), barWidth, (int) ((long) 518394935 ^ 518394930));
                drawTexturedRect(barX, barY, (int) ((long) 1484245021 ^ 1484245021), (int) ((long) -445368370 ^ -445368444), barWidth,
                        (int) ((long) -773239621 ^ -773239618));
                if (filledWidth <= 0) {
                    break l1;
                }
                drawTexturedRect(barX, barY, (int) ((long) -870700949 ^ -870700949), (int) ((long) 709405150 ^ 709405073), filledWidth,
                        (int) ((long) 701253004 ^ 701253001));
            } catch (FlowException e) {
                throw rethrow(e);
            }
            if (opaqueFlag) {
                throw null;
            }
        }
        String bossName = DisplayState.text;
        // The name colour starts fixed and is replaced by CustomColors.getBossTextColor when
        // custom colours are on; the name is centred like the bar and drawn a fixed distance above
        // it.
        int color = (int) ((long) 1711047985 ^ 1694726862);
        if (Util.isCustomColors()) {
            color = CustomColors.getBossTextColor(color);
        }
        getFontRenderer()
                .drawStringWithShadow(bossName,
                (float) (screenWidth / (int) ((long) -379044821 ^ -379044823)
                - getFontRenderer().getStringWidth(bossName) / (int) ((long) 1747850566 ^ 1747850564)),
                (float) (barY - (int) ((long) 408375225 ^ 408375219)), color);
        GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
        // Resetting to a white colour and binding iconsTexture leaves that texture bound for
        // whatever draws next.
        speechBubbleE.getTextureManager().bindTexture(iconsTexture);
    }

    /**
     * Creates a MutableCallSite of the requested type. Its first target collects all call
     * arguments into an Object[] and calls bootstrapHandle1's method with lookup, the site and s
     * in front, and that method may then replace the site's target. Any failure while linking is
     * wrapped in a RuntimeException naming s and the type.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle handle = bootstrapHandle1().asCollector(Object[].class, type.parameterCount());
            Object[] os = new Object[(int) ((long) -1904736250 ^ -1904736251)];
            os[(int) ((long) -435326415 ^ -435326415)] = lookup;
            os[(int) ((long) 2101338798 ^ 2101338799)] = site;
            os[(int) ((long) -537570452 ^ -537570450)] = s;
            // insertArguments fixes the three leading arguments, and explicitCastArguments casts
            // the rest of the signature, including the Object return, to exactly type, which
            // MutableCallSite.setTarget requires.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
                    (int) ((long) -498672011 ^ -498672011), os), type));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment5153").append(" : ").append(s)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (opaqueFlag) {
            throw null;
        }
        return site;
    }

    /**
     * When the vignette is off, the method only restores depth testing and the default blend and
     * returns; render calls it only after the same check has passed.
     */
    private strictfp void renderVignette(final float dt, final ScaledResolution scaledResolution) {
        long key = classKey ^ (0x5eba3a3e58eddbc3L ^ 0x5eba01c7e96ca6ebL);
        try {
            if (!Util.isVignetteEnabled()) {
                GlState.enableDepth();
                GlState.blendFuncSeparate((int) ((long) 1957122432 ^ 1957122690),
                        (int) ((long) -794311969 ^ -794312228), (int) ((long) -521575725 ^ -521575726),
                        (int) ((long) -1768431505 ^ -1768431505));
                if (opaqueFlag) {
                    throw null;
                }
                return;
            }
        } catch (FlowException e) {
            throw rethrow(e);
        }
        // alpha is 1 - dt clamped to 0..1: a brightness of 0.3 gives 0.7, and 1.5 gives 0.
        float alpha = MathUtil.clamp(1.0F - dt, 0.0F, 1.0F);
        Motion clientProperties = speechBubbleE.world.getWorldBorder();

        // s is the player's clearance as reported by the world's Motion object. The threshold max
        // is the larger of getPriority and the smaller of rate*mode*1000 and |position -
        // progress|.
        float s = (float) clientProperties.clearance(speechBubbleE.player);

        double factor = 1000.0;
        double strength = clientProperties.getRate() * clientProperties.getMode() * factor;

        double b = Math.abs(clientProperties.getPosition() - clientProperties.progress());

        double l = Math.min(strength, b);

        double max = Math.max(clientProperties.getPriority(), l);

        float ref;
        if (s < max) {
            // Inside the threshold the tint grows as s shrinks: s = 2 with max = 5 gives ref = 1 -
            // 0.4 = 0.6. At or beyond max, ref is 0 and the grey path below is used.
            ref = 1.0F - (float) (s / max);
            if (opaqueFlag) {
                throw null;
            }
        } else {
            ref = 0.0F;
        }
        l1: {
            try {
                // headerSigma moves 1% of the way toward alpha on each call, a slow smoothing that
                // persists across frames: going from 0 toward 1 it reads 0.01, then 0.0199. It is
                // updated even when the tinted path is taken, and the compound assignment narrows
                // the double result back to float.
                headerSigma += (alpha - headerSigma) * 0.01;

                GlState.disableDepth();
                GlState.depthMask((int) ((long) -107528729 ^ -107528729) != 0);
                GlState.blendFuncSeparate((int) ((long) 397446836 ^ 397446836),
                        (int) ((long) -605191590 ^ -605191845), (int) ((long) 1611728933 ^ 1611728932),
                        (int) ((long) -1890144203 ^ -1890144203));

                if (ref > 0.0F) {
                    // A positive ref tints the green and blue channels with red at 0 and skips the
                    // grey colour; otherwise all three channels take headerSigma.
                    GlState.color(0.0F, ref, ref, 1.0F);
                    if (opaqueFlag) {
                        throw null;
                    }
                    break l1;
                }
            } catch (FlowException e) {
                throw rethrow(e);
            }
            GlState.color(headerSigma, headerSigma, headerSigma, 1.0F);
        }

        speechBubbleE.getTextureManager().bindTexture(headerBackgroundTexture);

        Tessellator tessellator = Tessellator.getInstance();
        BufferBuilder vertexBuffer = tessellator.getBuffer();
        // The quad covers the whole scaled screen with the full texture at z -90, laid out like
        // the pumpkin overlay.
        vertexBuffer.begin((int) ((long) -171317980 ^ -171317981), VertexFormat.POSITION_TEX);

        vertexBuffer.pos(
            0.0,
            scaledResolution.getScaledHeight(),
            -90.0
        ).tex(0.0, 1.0).endVertex();

        vertexBuffer.pos(
            scaledResolution.getScaledWidth(),
            scaledResolution.getScaledHeight(),
            -90.0
        ).tex(1.0, 1.0).endVertex();

        vertexBuffer.pos(
            scaledResolution.getScaledWidth(),
            0.0,
            -90.0
        ).tex(1.0, 0.0).endVertex();

        vertexBuffer.pos(
            0.0,
            0.0,
            -90.0
        ).tex(0.0, 0.0).endVertex();

        tessellator.draw();

        // Afterwards depth writes, depth testing, a white colour and the blend function are reset
        // for the later HUD layers.
        GlState.depthMask((int) ((long) -1669490276 ^ -1669490275) != 0);
        GlState.enableDepth();
        GlState.color(1.0F, 1.0F, 1.0F, 1.0F);

        GlState.blendFuncSeparate(
            (int) ((long) -311791075 ^ -311791329),
            (int) ((long) -490872049 ^ -490872820),
            (int) ((long) -2079354630 ^ -2079354629),
            (int) ((long) 1391884244 ^ 1391884244)
        );
    }

    /**
     * Filters the objective's sorted scores, keeps a bounded number from the end of the list and
     * draws them as a panel against the right edge, with the objective's name on top.
     */
    private strictfp void renderScoreboard(final Objective objective, final ScaledResolution currentResolution) {
        long key = classKey ^ (0x6858a4e080c68dL ^ 0x685d9569e2de93L);
        Scoreboard scoreboard = objective.getScoreboard();
        Collection collection = scoreboard.getSortedScores(objective);
        // entries whose owner name starts with '#' are not shown
        ArrayList list = Lists.newArrayList(Iterables.filter(collection, new Predicate<Score>() {
            @Override
            public boolean apply(Score entry) {
                return entry.getPlayerName() != null && !entry.getPlayerName().startsWith("#");
            }
        }));
        ArrayList shownEntries;
        if (list.size() > (int) ((long) -583558973 ^ -583558964)) {
            // When the list is longer than the limit, Iterables.skip drops the surplus from the
            // front, so the entries at the end of the sorted order are the ones kept.
            shownEntries = Lists.newArrayList(Iterables.skip(list,
                    list.size() - (int) ((long) -1247654584 ^ -1247654585)));
            if (opaqueFlag) {
                throw null;
            }
        } else {
            shownEntries = list;
        }
        // maxWidth ends as the widest of the title and every name-separator-score string, and it
        // sets the panel's left edge.
        int maxWidth = getFontRenderer().getStringWidth(objective.getDisplayName());
        Iterator iterator = shownEntries.iterator();
        if (opaqueFlag) {
            throw null;
        }
        while (iterator.hasNext()) {
            Object o = iterator.next();
            Team team = scoreboard.getPlayersTeam(((Score) o).getPlayerName());
            String s = new StringBuilder(String.valueOf(Team.formatPlayerName(team,
                    ((Score) o).getPlayerName())))
                    .append(decryptString((int) ((long) 1466673561 ^ 1466681849),
                    0xbd00c34eca92eb2fL ^ 0xe90a2c83cf762238L ^ key)).append(TextFormat.HIGHLIGHT)
                    .append(((Score) o).getScorePoints()).toString();
            maxWidth = Math.max(maxWidth, getFontRenderer().getStringWidth(s));
        }
        // xEnd is the total height of all rows; lineY is the lower edge from which the rows are
        // stacked upward.
        int xEnd = shownEntries.size() * Fonts.defaultFont.getHeight();
        int lineY = currentResolution.getScaledHeight() / (int) ((long) -1390236414 ^ -1390236416)
                + xEnd / (int) ((long) 1505640041 ^ 1505640042);
        int width = (int) ((long) 177221358 ^ 177221357);
        int lineX = currentResolution.getScaledWidth() - maxWidth - width;
        int i = (int) ((long) 1869931991 ^ 1869931991);
        Iterator entryIterator = shownEntries.iterator();
        if (opaqueFlag) {
            throw null;
        }
        while (true) {
            try {
                if (!entryIterator.hasNext()) {
                    return;
                }
            } catch (FlowException e) {
                throw rethrow(e);
            }
            Object o = entryIterator.next();
            // i is raised before use, so the first entry sits one row above lineY and later ones
            // go higher: with a row height of 9, three entries sit at lineY-9, lineY-18 and
            // lineY-27.
            i++;
            String entryText = Team.formatPlayerName(scoreboard.getPlayersTeam(((Score) o).getPlayerName()),
                    ((Score) o).getPlayerName());
            String scoreText = new StringBuilder().append(TextFormat.HIGHLIGHT)
                    .append(((Score) o).getScorePoints()).toString();
            int entryYCoordinate = lineY - i * Fonts.defaultFont.getHeight();
            // The score is right-aligned to entryXCoordinate by subtracting its own width, while
            // the name is left-aligned at lineX.
            int entryXCoordinate = currentResolution.getScaledWidth() - width + (int) ((long) 1027929851 ^ 1027929849);
            drawRect(lineX - (int) ((long) 1421869256 ^ 1421869258), entryYCoordinate, entryXCoordinate,
                    entryYCoordinate + Fonts.defaultFont.getHeight(), (int) ((long) 306936769 ^ 1112243137));
            getFontRenderer().drawString(entryText, lineX, entryYCoordinate, (int) ((long) -810186958 ^ -280332083));
            getFontRenderer()
                    .drawString(scoreText, entryXCoordinate - getFontRenderer().getStringWidth(scoreText), entryYCoordinate,
                    (int) ((long) -1796908343 ^ -1273322186));
            // After the last, topmost row, two more rects and the centred objective title are
            // drawn just above it, so the title tops the panel whatever the number of rows.
            if (i == shownEntries.size()) {
                String tabMenuTitle = objective.getDisplayName();
                drawRect(lineX - (int) ((long) -8189615 ^ -8189613),
                        entryYCoordinate - Fonts.defaultFont.getHeight() - (int) ((long) 137927950 ^ 137927951), entryXCoordinate,
                        entryYCoordinate - (int) ((long) -1331031207 ^ -1331031208), (int) ((long) -1277203633 ^ -740332721));
                drawRect(lineX - (int) ((long) -512455485 ^ -512455487), entryYCoordinate - (int) ((long) -418278479 ^ -418278480),
                        entryXCoordinate, entryYCoordinate, (int) ((long) 1774720470 ^ 969414102));
                getFontRenderer()
                        .drawString(tabMenuTitle,
                        lineX + maxWidth / (int) ((long) -58779904 ^ -58779902)
                        - getFontRenderer().getStringWidth(tabMenuTitle) / (int) ((long) 1066996655 ^ 1066996653),
                        entryYCoordinate - Fonts.defaultFont.getHeight(), (int) ((long) -1907252360 ^ -1364304761));
            }
        }
    }

    public strictfp HeaderPanel getHeaderHeight() {
        return headerHeight;
    }

    public strictfp void resetBorderDefaults() {
        borderXEnd = (int) ((long) -603155530 ^ -603155524);
        borderXStart = (int) ((long) -1680972149 ^ -1680972083);
        borderZ = (int) ((long) -1021379525 ^ -1021379537);
    }

    public strictfp void setRemoteHeaderComponent(final TextComponent component, final boolean animate) {
        // Only the component's plain text is passed on, so its formatting is dropped before
        // setRemoteHeader.
        setRemoteHeader(component.getPlainText(), animate);
    }

    /**
     * Draws nothing unless the view entity is a Player. Both textured rects are placed from one
     * centre x, and the highlight moves right by currentItem times a fixed slot width.
     */
    protected strictfp void renderHotbar(final ScaledResolution resolution, final float partialTicks) {
        long key = classKey ^ (0x2db84f0feacb789aL ^ 0x2db85982398c73aaL);
        if (speechBubbleE.getViewEntity() instanceof Player) {
            GlState.color(1.0F, 1.0F, 1.0F, 1.0F);

            speechBubbleE.getTextureManager().bindTexture(headerPromptTexture);

            Player abstractClientPlayer = (Player) speechBubbleE.getViewEntity();

            int textureCoordinate = resolution.getScaledWidth() / (int) ((long) 1920056969 ^ 1920056971);

            // The z level is saved, set to -90 for the two textured rects, then restored, so
            // other drawing sees the previous value.
            float rotationDegrees = zLevel;

            zLevel = -90.0F;

            drawTexturedRect(textureCoordinate - (int) ((long) 151014564 ^ 151014655),
                    resolution.getScaledHeight() - (int) ((long) -1716861947 ^ -1716861933),
                    (int) ((long) -1686265284 ^ -1686265284), (int) ((long) 779476379 ^ 779476379),
                    (int) ((long) 1253391938 ^ 1253392116), (int) ((long) 1369306696 ^ 1369306718));

            // highlight over the selected slot
            drawTexturedRect(textureCoordinate - (int) ((long) 1383025490 ^ 1383025417) - (int) ((long) 1163786071 ^ 1163786070)
                    + abstractClientPlayer.inventory.currentItem * (int) ((long) -2076772347 ^ -2076772335),
                    resolution.getScaledHeight() - (int) ((long) 380630163 ^ 380630149)
                    - (int) ((long) -2087804547 ^ -2087804548), (int) ((long) -1759153642 ^ -1759153642),
                    (int) ((long) 990064992 ^ 990065014), (int) ((long) 1685953975 ^ 1685953967),
                    (int) ((long) 1963511363 ^ 1963511381));

            zLevel = rotationDegrees;

            // Rescale-normal, blending and GUI item lighting stay on for all the slot draws and
            // are switched off together when the loop ends.
            GlState.enableRescaleNormal();
            GlState.enableBlend();
            GlState.blendFuncSeparate((int) ((long) 197499576 ^ 197499322), (int) ((long) 1135314296 ^ 1135314555),
                    (int) ((long) -1320493717 ^ -1320493718), (int) ((long) 769643603 ^ 769643603));

            ItemLighting.enableGuiLighting();

            int i = (int) ((long) 1883583733 ^ 1883583733);
            if (opaqueFlag) {
                throw null;
            }
            while (true) {
                l1: {
                    try {
                        // The loop's exit lies inside the labelled block. When i reaches the slot
                        // count, lighting, rescale-normal and blending are switched off and the
                        // method returns; otherwise break l1 falls through to draw slot i.
                        if (i < (int) ((long) -1680606099 ^ -1680606108)) {
                            break l1;
                        }
                        ItemLighting.disableLighting();
                        GlState.disableRescaleNormal();
                        GlState.disableBlend();
                    } catch (FlowException e) {
                        throw rethrow(e);
                    }
                    if (opaqueFlag) {
                        throw null;
                    }
                    return;
                }
                // Each slot's x steps by a fixed width per index from a point left of the centre,
                // and its y is fixed above the bottom; partialTicks reaches drawSegment as f.
                drawSegment(i,
                        resolution.getScaledWidth() / (int) ((long) -1194825372 ^ -1194825370)
                        - (int) ((long) 61747006 ^ 61747044) + i * (int) ((long) 1548974102 ^ 1548974082)
                        + (int) ((long) -1655183456 ^ -1655183454),
                        resolution.getScaledHeight() - (int) ((long) 1029337014 ^ 1029336998)
                        - (int) ((long) 452060937 ^ 452060938), partialTicks, abstractClientPlayer);
                i++;
            }
        }
    }

    // ---- the frame's drawing (the former client/HudRenderer.java: the same class, the same string-table key) ----
    private transient String displayedTitle;
    private transient ItemStack highlightedStack;
    private transient String displayedSubtitle;
    private transient String recordText = "";
    private transient ChatHud chatOverlay;
    private static transient Resource sharedResource;
    private transient SpectatorOverlay spectatorOverlay;
    private transient TabListRenderer playerListOverlay;
    private transient DebugOverlay debugOverlay;
    private transient int titlesTimer;
    private transient int overlayTicks;
    private transient int titleDisplayTime;
    private transient int recordTicks;
    private transient int titleFadeIn;
    private transient boolean recordIsPlaying;
    private transient int titleFadeOut;
    private transient GameClient context;

    /**
     * One ScaledResolution is built and passed to every layer, so all of them use the same size
     * for this frame.
     */
    public strictfp void render(final float tickDelta) {
        long k0 = seed ^ (0xa5e6545f093a7a68L ^ 0xa5e60303c8d700e7L);
        final ScaledResolution screen = new ScaledResolution(context);
        final int scaledWidth = screen.getScaledWidth();
        final int scaledHeight = screen.getScaledHeight();

        try {
            context.renderer.setupOverlay((double) scaledWidth, (double) scaledHeight);
            GlState.enableBlend();
            // When the vignette is on, renderVignette sets up depth and blending itself; otherwise
            // the same defaults are set here.
            if (Util.isVignetteEnabled()) {
                renderVignette(context.player.getBrightness(tickDelta), screen);
                if (aborted) {
                    throw null;
                }
            } else {
                GlState.enableDepth();
                GlState.tryBlendFuncSeparate(770, 771, 1, 0);
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }

        // Armour slot 3 is checked for a pumpkin, and the pumpkin overlay shows only in
        // first-person view (thirdPersonView 0).
        ItemStack headStack = context.player.inventory.getArmorStack(3);
        try {
            if (context.settings.thirdPersonView == 0 && headStack != null) {
                if (aborted) {
                    throw null;
                }
                if (headStack.getItem() == Item.fromBlock(Blocks.PUMPKIN)) {
                    if (aborted) {
                        throw null;
                    }
                    renderPumpkinOverlay(screen);
                    if (aborted) {
                        throw null;
                    }
                }
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }

        // Nausea suppresses the portal overlay. The portal time is interpolated between the last
        // two ticks: prev 0.2, current 0.4 and tickDelta 0.5 give 0.3.
        if (!context.player.hasEffect(Potion.NAUSEA)) {
            float portalTime = context.player.prevTimeInPortal
                    + (context.player.timeInPortal - context.player.prevTimeInPortal) * tickDelta;
            try {
                if (portalTime > 0.0F) {
                    renderPortal(portalTime, screen);
                    if (aborted) {
                        throw null;
                    }
                }
            } catch (FlowException e) {
                throw wrapException(e);
            }
        }

        try {
            if (context.interactionManager.isSpectator()) {
                spectatorOverlay.renderHotbar(screen, tickDelta);
                if (aborted) {
                    throw null;
                }
            } else {
                renderHotbar(screen, tickDelta);
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }

        try {
            GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
            context.getTextureManager().bindTexture(icons);
            GlState.enableBlend();
            // The crosshair uses blend 775, 769 (one minus destination colour, one minus source
            // colour), which inverts what lies behind it. It is 16 pixels square, placed 7 left of
            // and above the centre, and is drawn only in first person.
            if (showCrosshair() && context.settings.thirdPersonView < 1) {
                if (aborted) {
                    throw null;
                }
                GlState.tryBlendFuncSeparate(775, 769, 1, 0);
                GlState.enableAlpha();
                drawTexturedModalRect(scaledWidth / 2 - 7, scaledHeight / 2 - 7, 0, 0, 16, 16);
                if (aborted) {
                    throw null;
                }
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }

        try {
            // Normal alpha blending is restored after the crosshair, before the boss bar and the
            // stats.
            GlState.tryBlendFuncSeparate(770, 771, 1, 0);
            context.profiler.startSection(decryptString(30251, 0x5d3da36e1247ad8dL ^ 0x50612f2fec391051L ^ k0));
            renderBossHealth();
            context.profiler.endSection();
            if (context.interactionManager.shouldDrawHud()) {
                renderPlayerStats(screen);
                if (aborted) {
                    throw null;
                }
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }

        GlState.disableBlend();
        // Sleep fade: sleepTimer 50 gives fade 0.5 and alpha (int)(220*0.5) = 110. Past 100 the
        // screen fades back, so 105 gives 1 - 5/10 = 0.5. The alpha goes into the top byte over
        // the fixed colour 1052704.
        if (context.player.getSleepTimer() > 0) {
            context.profiler.startSection(decryptString(8196, 0x31dd3ce3496dc628L ^ 0x6c10e624adae2dccL ^ k0));
            GlState.disableDepth();
            GlState.disableAlpha();
            int sleepTimer = context.player.getSleepTimer();
            float fade = sleepTimer / 100.0F;
            if (fade > 1.0F) {
                fade = 1.0F - (sleepTimer - 100) / 10.0F;
            }
            drawRect(0.0, 0.0, scaledWidth, scaledHeight, (int) (220.0F * fade) << 24 | 1052704);
            GlState.enableAlpha();
            GlState.enableDepth();
            context.profiler.endSection();
        }

        GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
        // barX is 91 left of the centre, the same left edge renderPlayerStats uses; riding a horse
        // shows the jump bar instead of the experience bar.
        int barX = scaledWidth / 2 - 91;
        try {
            if (context.player.isRidingHorse()) {
                renderJumpBar(screen, barX);
                if (aborted) {
                    throw null;
                }
            } else if (context.interactionManager.isSurvivalOrAdventure()) {
                renderExperienceBar(screen, barX);
                if (aborted) {
                    throw null;
                }
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }

        try {
            // Held-item names are drawn when the setting is on and the interaction manager is not
            // in spectator mode; a spectator player gets spectatorOverlay's version instead.
            if (context.settings.heldItemTooltips && !context.interactionManager.isSpectator()) {
                if (aborted) {
                    throw null;
                }
                renderSelectedItem(screen);
                if (aborted) {
                    throw null;
                }
            } else if (context.player.isSpectator()) {
                spectatorOverlay.renderSelectedItem(screen);
                if (aborted) {
                    throw null;
                }
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }

        try {
            if (context.isDemo()) {
                renderDemoOverlay(screen);
                if (aborted) {
                    throw null;
                }
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }

        try {
            // context.renderHud runs before the debug overlay, so the debug screen is drawn on top
            // of it.
            context.renderHud(screen);
            if (context.settings.showDebugInfo) {
                debugOverlay.render(screen);
                if (aborted) {
                    throw null;
                }
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }

        // Record text: recordTicks 2 with tickDelta 0.5 gives remaining 1.5 and alpha
        // (int)(1.5*255/20) = 19, which is drawn. recordTicks 1 gives 6, which is 8 or below and
        // so skipped. Large values are capped at 255.
        if (recordTicks > 0) {
            context.profiler.startSection(decryptString(22913, 0xa7f3785132862f71L ^ 0xf54cad27c0323d02L ^ k0));
            float remaining = recordTicks - tickDelta;
            int alpha = (int) (remaining * 255.0F / 20.0F);
            if (alpha > 255) {
                alpha = 255;
            }
            if (alpha > 8) {
                GlState.pushMatrix();
                GlState.translate(scaledWidth / 2, scaledHeight - 68, 0.0F);
                GlState.enableBlend();
                GlState.tryBlendFuncSeparate(770, 771, 1, 0);
                int color = 16777215;
                if (recordIsPlaying) {
                    // With recordIsPlaying the hue is remaining/50, so the colour cycles as the
                    // countdown falls; the mask keeps only the colour bits so the alpha can be
                    // added on top.
                    color = MathUtil.hsvToRgb(remaining / 50.0F, 0.7F, 0.6F) & 16777215;
                }
                // The text is centred on the translated origin, half the screen width and 68 above
                // the bottom, by shifting it left by half its width.
                getFontRenderer().drawString(recordText, -getFontRenderer().getStringWidth(recordText) / 2, -4,
                        color + (alpha << 24 & -16777216));
                GlState.disableBlend();
                GlState.popMatrix();
            }
            context.profiler.endSection();
        }

        if (titlesTimer > 0) {
            context.profiler.startSection(decryptString(25589, 0x92480db348f1e806L ^ 0xf286943574b2c01aL ^ k0));
            float remaining = titlesTimer - tickDelta;
            int opacity = 255;
            // A title fades in while titlesTimer exceeds titleFadeOut + titleDisplayTime, fades
            // out once it is at or below titleFadeOut, and is fully opaque in between. Example:
            // fade-in 10, display 70, fade-out 20, titlesTimer 95 and tickDelta 0.5 give remaining
            // 94.5 and opacity (100 - 94.5)*255/10 = 140.
            if (titlesTimer > titleFadeOut + titleDisplayTime) {
                opacity = (int) ((titleFadeIn + titleDisplayTime + titleFadeOut - remaining) * 255.0F / titleFadeIn);
            }
            if (titlesTimer <= titleFadeOut) {
                opacity = (int) (remaining * 255.0F / titleFadeOut);
            }
            int alpha = MathUtil.clamp(opacity, 0, 255);
            if (alpha > 8) {
                GlState.pushMatrix();
                GlState.translate(scaledWidth / 2, scaledHeight / 2, 0.0F);
                GlState.enableBlend();
                GlState.tryBlendFuncSeparate(770, 771, 1, 0);
                GlState.pushMatrix();
                // The title is scaled 4x and the subtitle 2x, each inside its own matrix push so
                // the scales do not stack; both use the same alpha bits.
                GlState.scale(4.0F, 4.0F, 4.0F);
                int alphaBits = alpha << 24 & -16777216;
                getFontRenderer().drawString(displayedTitle, -getFontRenderer().getStringWidth(displayedTitle) / 2,
                        -10.0F, 16777215 | alphaBits, true);
                GlState.popMatrix();
                GlState.pushMatrix();
                GlState.scale(2.0F, 2.0F, 2.0F);
                getFontRenderer().drawString(displayedSubtitle,
                        -getFontRenderer().getStringWidth(displayedSubtitle) / 2, 5.0F, 16777215 | alphaBits, true);
                GlState.popMatrix();
                GlState.disableBlend();
                GlState.popMatrix();
            }
            context.profiler.endSection();
        }

        Scoreboard scoreboard = context.world.getScoreboard();
        Objective teamObjective = null;
        Team team = scoreboard.getPlayersTeam(context.player.getName());
        if (team != null) {
            int colorIndex = team.getColorIndex();
            if (colorIndex >= 0) {
                // Team-specific sidebar slots follow the three fixed display slots
                teamObjective = scoreboard.getObjectiveInDisplaySlot(3 + colorIndex);
            }
        }
        Objective sidebarObjective;
        try {
            if (teamObjective != null) {
                sidebarObjective = teamObjective;
                if (aborted) {
                    throw null;
                }
            } else {
                // Without a team objective, display slot 1 supplies the sidebar.
                sidebarObjective = scoreboard.getObjectiveInDisplaySlot(1);
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }
        // The sidebar is drawn with the matrix moved down a third of the screen height and moved
        // back afterwards, so renderScoreboard's coordinates are offset by that amount.
        if (sidebarObjective != null) {
            int offset = screen.getScaledHeight() / 3;
            GlState.translate(0.0F, offset, 0.0F);
            renderScoreboard(sidebarObjective, screen);
            GlState.translate(0.0F, -offset, 0.0F);
        }

        GlState.enableBlend();
        GlState.tryBlendFuncSeparate(770, 771, 1, 0);
        GlState.disableAlpha();
        GlState.pushMatrix();
        // Chat is drawn from 48 pixels above the bottom with tickCounter as its clock, and the
        // matrix push and pop confine that move.
        GlState.translate(0.0F, scaledHeight - 48, 0.0F);
        context.profiler.startSection(decryptString(13428, 0xaf3ff04522df4e18L ^ 0xead1d554f3a13186L ^ k0));
        chatOverlay.render(tickCounter);
        context.profiler.endSection();
        GlState.popMatrix();

        Objective listObjective = scoreboard.getObjectiveInDisplaySlot(0);
        boolean showPlayerList = false;
        try {
            // The player list shows while its key is held, and then only off an integrated server,
            // with more than one known player, or with an objective in display slot 0; in every
            // other case it is disabled for this frame.
            if (context.settings.playerListKey.isKeyDown()) {
                if (!context.isIntegratedServerRunning()) {
                    showPlayerList = true;
                } else {
                    if (aborted) {
                        throw null;
                    }
                    if (context.player.connection.getPlayerInfoMap().size() > 1) {
                        showPlayerList = true;
                    } else {
                        if (aborted) {
                            throw null;
                        }
                        if (listObjective != null) {
                            showPlayerList = true;
                        } else if (aborted) {
                            throw null;
                        }
                    }
                }
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }
        if (showPlayerList) {
            playerListOverlay.setEnabled(true);
            playerListOverlay.renderTabList(scaledWidth, scoreboard, listObjective);
        } else {
            playerListOverlay.setEnabled(false);
            if (aborted) {
                throw null;
            }
        }

        // The final reset leaves a white colour, lighting off and alpha testing on for whatever
        // renders after the HUD.
        GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
        GlState.disableLighting();
        GlState.enableAlpha();
    }

    // ---- the tick part (the former __/Tracker.2.java) ----
    // Advances once per step call. It runs two plain countdowns and a counter, and keeps pendingCount
    // above zero until the player's selected item has stayed the same for a run of steps.

    /**
     * Steps run in a fixed order: recordTicks, then combinedSize, then tickCounter, then the selection
     * comparison. client must be non-null. If the player is null, only the first three steps take
     * effect.
     */
    public strictfp void step()
    {
        long stepKey = seed ^ (0xf7e261ec47c04f65L ^ 0xf7e24e593931fed2L);
        try
        {
            // recordTicks only falls by 1 and only while it is positive, so this step never takes
            // it below zero.
            if (recordTicks > 0)
            {
                recordTicks -= 0x66c35983 ^ 0x66c35982;
                if (aborted)
                {
                    throw null;
                }
            }
        } catch (FlowException m)
        {
            throw wrapException(m);
        }
        try
        {
            // primaryText and secondaryText are cleared only on the step where combinedSize drops from 1 to 0. If
            // combinedSize is zero or negative, nothing happens.
            if (combinedSize > 0)
            {
                combinedSize -= 0x546a0f3d ^ 0x546a0f3c;
                if (combinedSize <= 0)
                {
                    if (aborted)
                    {
                        throw null;
                    }
                    primaryText = "";
                    secondaryText = "";
                    if (aborted)
                    {
                        throw null;
                    }
                }
            }
        } catch (FlowException m)
        {
            throw wrapException(m);
        }
        // tickCounter goes up by 1 and never resets here, so it wraps to negative after
        // Integer.MAX_VALUE steps. A step that throws in the countdown blocks does not reach this
        // line.
        tickCounter += 0x63c45df6 ^ 0x63c45df7;
        // The selection check needs a player; without one, currentLine and pendingCount keep their
        // values for this step.
        if (client.player != null)
        {
            ItemStack current = client.player.inventory.getCurrentItem();
            try
            {
                // A null selection drops pendingCount straight to 0. currentLine then becomes null, so
                // the next non-null selection always counts as changed.
                if (current == null)
                {
                    pendingCount = 0;
                    if (aborted)
                    {
                        throw null;
                    }
                } else
                {
                    // the selection counts as unchanged only if it matches the previous one
                    boolean isValid = true;
                    // A different type, different data (ItemStack.sameData) or, unless the stack
                    // ignores its variant, a different variant each count as a change. Each check
                    // runs only if the earlier ones passed, so currentLine is never read while
                    // null.
                    if (currentLine == null || current.getType() != currentLine.getType())
                    {
                        isValid = false;
                    }
                    if (isValid)
                    {
                        if (aborted)
                        {
                            throw null;
                        }
                        if (!ItemStack.sameData(current, currentLine))
                        {
                            isValid = false;
                        }
                    }
                    if (isValid)
                    {
                        if (aborted)
                        {
                            throw null;
                        }
                        if (!current.ignoresVariant())
                        {
                            if (aborted)
                            {
                                throw null;
                            }
                            if (current.variant() != currentLine.variant())
                            {
                                isValid = false;
                            } else if (aborted)
                            {
                                throw null;
                            }
                        }
                    }
                    if (isValid)
                    {
                        if (pendingCount > 0)
                        {
                            if (aborted)
                            {
                                throw null;
                            }
                            pendingCount -= 0x3ed4cbfb ^ 0x3ed4cbfa;
                            if (aborted)
                            {
                                throw null;
                            }
                        }
                    } else
                    {
                        // A changed selection rearms the countdown at 0x5e ^ 0x76 = 0x28 = 40.
                        // pendingCount therefore reaches 0 only after 40 more steps with a matching
                        // selection.
                        pendingCount = 0xb32a4a5e ^ 0xb32a4a76;
                    }
                }
            } catch (FlowException m)
            {
                throw wrapException(m);
            }
            // currentLine is replaced only after the comparison, so each step compares against the
            // selection seen on the last step that had a player.
            currentLine = current;
        }
    }
    
    /**
     * Returns the same counter as getUpdateCounter.
     */
    public strictfp int getCounter()
    {
        return tickCounter;
    }
    /**
     * The unchecked cast to T lets any throwable, checked ones included, leave without a throws
     * clause, because T is inferred as RuntimeException at the call sites. The method never
     * returns normally; its return type only lets callers write throw rethrow(x).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable m) throws T
    {
        throw (T) m;
    }
    /**
     * On first use, links a call site for the name w with type (int, long) -> String through
     * bootstrapHandle0, and keeps it in cell 0, or keeps the LinkageError if linking failed. Each
     * later call invokes the cached site's current target, and a cached error is thrown again on
     * every call.
     */
    private static String decryptSite0(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(0);
        if (stringCache == null)
        {
            try
            {
                // Two threads may both link at once; keep stores only the first holder, and both
                // callers then use that one.
                stringCache = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(0, null, r);
            }
        }
        try
        {
            // invokeExact needs exactly the (int, long) -> String type, which LinkageCache.site
            // checked when linking; anything thrown by the target leaves unchanged through
            // LinkageCache.pass.
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Looks up, once, a static method named a on this class with the signature (Lookup, String,
     * MethodType) -> CallSite, the same signature bootstrap has; the handle, or the error from the
     * lookup, stays in cell 1.
     */
    private static MethodHandle bootstrapHandle0()
    {
        LinkageCache handleCache = LinkageCache.cells.get(1);
        if (handleCache == null)
        {
            try
            {
                // A reflective failure is turned into the matching LinkageError by
                // LinkageCache.failure before it is cached, so every later call sees an Error.
                handleCache = LinkageCache.keep(1, MethodHandles.lookup().findStatic(IngameOverlay.class, "a", bootstrapType()), null);
            } catch (ReflectiveOperationException r)
            {
                handleCache = LinkageCache.keep(1, null, LinkageCache.failure(r));
            } catch (LinkageError r)
            {
                handleCache = LinkageCache.keep(1, null, r);
            }
        }
        return (MethodHandle) handleCache.get();
    }
    private static MethodType bootstrapType()
    {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, parameters);
    }
    private static MethodType decryptType()
    {
        Class<?>[] parameters = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }
    /**
     * Works like decryptSite0 but keeps its own call site in cell 2, so it links separately from
     * the other decryptSite methods.
     */
    private static String decryptSite1(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(2);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(2, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Like decryptSite0, with its call site or linking error in cell 3.
     */
    private static String decryptSite2(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(3);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(3, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Like decryptSite0, with its own link kept in cell 4; a failure here does not touch the other
     * cells.
     */
    private static String decryptSite3(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(4);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(4, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(4, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Like decryptSite0, using cell 5 for its call site.
     */
    private static String decryptSite4(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(5);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(5, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(5, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Like decryptSite0, using cell 6; the shared bootstrapHandle0 handle is looked up only once
     * across all these methods.
     */
    private static String decryptSite5(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(6);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(6, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(6, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Like decryptSite0, using cell 7.
     */
    private static String decryptSite6(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(7);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(7, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(7, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Like decryptSite0, using cell 8 for the site or its error.
     */
    private static String decryptSite7(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(8);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(8, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(8, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Like decryptSite0, using cell 9.
     */
    private static String decryptSite8(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(9);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(9, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(9, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Like decryptSite0, using cell 10.
     */
    private static String decryptSite9(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(10);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(10, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(10, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Like decryptSite0, using cell 11.
     */
    private static String decryptSite10(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(11);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(11, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(11, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Like decryptSite0, using cell 12.
     */
    private static String decryptSite11(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(12);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(12, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(12, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Like decryptSite0, using cell 13.
     */
    private static String decryptSite12(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(13);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(13, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(13, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Like decryptSite0, using cell 14.
     */
    private static String decryptSite13(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(14);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(14, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(14, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Like decryptSite0, using cell 15.
     */
    private static String decryptSite14(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(15);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(15, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(15, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Like decryptSite0, using cell 16.
     */
    private static String decryptSite15(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(16);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(16, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(16, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Like decryptSite0, using cell 17.
     */
    private static String decryptSite16(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(17);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(17, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(17, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Like decryptSite0, using cell 18.
     */
    private static String decryptSite17(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(18);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(18, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(18, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Like decryptSite0, using cell 19.
     */
    private static String decryptSite18(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(19);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(19, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(19, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Like decryptSite0, using cell 20.
     */
    private static String decryptSite19(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(20);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(20, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(20, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Like decryptSite0, using cell 21.
     */
    private static String decryptSite20(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(21);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(21, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(21, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Like decryptSite0, using cell 22, the last cell before the one bootstrapHandle1 uses.
     */
    private static String decryptSite21(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(22);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(22, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(22, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }
    /**
     * Keeps in cell 23 the handle to the static method a with the four-argument signature from
     * bootstrapSiteType, which bindConstant also has; bootstrap collects each call's arguments
     * into the Object[] for it.
     */
    private static MethodHandle bootstrapHandle1()
    {
        LinkageCache handleCache = LinkageCache.cells.get(23);
        if (handleCache == null)
        {
            try
            {
                handleCache = LinkageCache.keep(23, MethodHandles.lookup().findStatic(IngameOverlay.class, "a", bootstrapSiteType()), null);
            } catch (ReflectiveOperationException r)
            {
                handleCache = LinkageCache.keep(23, null, LinkageCache.failure(r));
            } catch (LinkageError r)
            {
                handleCache = LinkageCache.keep(23, null, r);
            }
        }
        return (MethodHandle) handleCache.get();
    }
    private static MethodType bootstrapSiteType()
    {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, parameters);
    }
    /**
     * Like decryptSite0, but in cell 24, since cell 23 is taken by bootstrapHandle1.
     */
    private static String decryptSite22(int index, long key)
    {
        LinkageCache stringCache = LinkageCache.cells.get(24);
        if (stringCache == null)
        {
            try
            {
                stringCache = LinkageCache.keep(24, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
            } catch (LinkageError r)
            {
                stringCache = LinkageCache.keep(24, null, r);
            }
        }
        try
        {
            return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable m)
        {
            throw LinkageCache.pass(m);
        }
    }

    // Holds each linked handle or call site, or the error that prevented linking it (the same holder
    // as the other string-table classes of the tree keep; the former __/Tracker.2.java used it).
    private static final class LinkageCache {
        /**
         * 25 cells: cells 0, 2 to 22 and 24 hold decryptSite call sites, and cells 1 and 23 hold
         * the two bootstrap handles. A cell is written at most once and is never cleared.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(25);
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null means the first holder stored wins, and reading the cell
            // back hands a caller that lost the race the winner's holder, not its own.
            cells.compareAndSet(cell, null, new LinkageCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every get, so a link that failed once is not attempted
            // again.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are (lookup, name, type), so arguments[2] is the expected
                // MethodType; a result that is not a CallSite, or whose target type differs from
                // it, is rejected.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is. Otherwise IllegalAccessException maps to
            // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException
            // to NoSuchFieldError and anything else to IncompatibleClassChangeError. The new
            // error's cause is the original's cause, or the original itself when it has none.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
    }
}
