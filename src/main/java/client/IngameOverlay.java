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

public final class IngameOverlay extends GuiElement {
    private transient int tickCounter;
    public transient float scale;
    private transient String name;
    private static transient long seed = Bootstrap2.combine(0xab9827520ab0ae24L ^ 0xa6ad63e2ad3f20acL,
            0x5808ed23b5889ce4L ^ 0x78b435b3f6d0eb1dL, MethodHandles.lookup().lookupClass())
            .update(0x3e5e6fd6bea27c4dL ^ 0x3e5e39e1422eb9f0L);
    private transient RenderContext context;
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
    private transient OverlayState state;
    private static transient String[] decodedNames;
    private static transient String title;
    private static transient Map handlers;
    private transient OverlayOptions options;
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
    private transient GameClient client;
    private static transient TextureLocation symbolFont;

    // Decrypts the class's string table with DES and sets up the static resources.
    static {
        try {
            long key = seed ^ (0x96375d345ebd77d9L ^ 0x9637708849be1166L);
            handlers = new HashMap<>((int) ((long) 597251209 ^ 597251204));
            Cipher instance;
            Cipher cipher = instance = Cipher.getInstance("");
            int mode = (int) ((long) 1081699632 ^ 1081699634);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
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
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) 16022047 ^ 16022039)]));
            String[] strings = new String[(int) ((long) -1175511172 ^ -1175511189)];
            int count = (int) ((long) 1383302638 ^ 1383302638);
            String data = "";
            int length = ""
                    .length();
            int chunkLength = (int) ((long) -868253085 ^ -868253069);
            int offset = (int) ((long) -470118717 ^ 470118716);
            outer: while (true) {
                offset++;
                String chunk = data.substring(offset, offset + chunkLength);
                int pass = (int) ((long) -2133575028 ^ 2133575027);
                if (aborted) {
                    throw null;
                }
                do {
                    String decoded = decodeModifiedUtf8(instance.doFinal(chunk.getBytes(""))).intern();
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
                            decodedStrings = strings;
                            decodedNames = new String[(int) ((long) -1170402141 ^ -1170402124)];
                            title = decryptTitle((int) ((long) 2090233276 ^ 2090218782),
                                    0x89dbe7a88a4fee5aL ^ 0xcb2e893ee133613bL ^ key);
                            if (aborted) {
                                throw null;
                            }
                            secondaryFont = new TextureLocation(decryptSecondaryFontName((int) ((long) -1592544489 ^ -1592529418),
                                    0xcc4b16a70521dc71L ^ 0xd695e817d778554bL ^ key));
                            primaryFont = new TextureLocation(decryptPrimaryFontName((int) ((long) -1527454401 ^ -1527469988),
                                    0xfcc98c3027f268dfL ^ 0xc356c32511557268L ^ key));
                            symbolFont = new TextureLocation(decryptSymbolFontName((int) ((long) -1178708730 ^ -1178721651),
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
            throw rethrow(thrown);
        }
    }

    public strictfp void render(final ScreenSize size) {
        long key = seed ^ (0xbf391def7591c1baL ^ 0xbf3935b858eee788L);
        client.profiler.begin(decryptLogMessage((int) ((long) 979472083 ^ 979482575),
                0x46213b0b06cb9c57L ^ 0x65988533d6f5b213L ^ key));
        String s = "";
        String text;
        if (client.world.getTotalTime() >= (0xa0977083cb428d7dL ^ 0xa0977083cb435bc9L)) {
            text = Translator.format(decryptFormat((int) ((long) 1570528583 ^ 1570525153),
                    0x13b490a11afc2ee6L ^ 0x2108bfdc77bbab0dL ^ key),
                    new Object[(int) ((long) -1666702760 ^ -1666702760)]);
            if (aborted) {
                throw null;
            }
        } else {
            String format = decryptFormatKey((int) ((long) -1848791063 ^ -1848799767), 0x92c1f4ca752fd101L ^ 0xfd0beb6d887e6448L ^ key);
            Object[] args = new Object[(int) ((long) -583694133 ^ -583694134)];
            args[(int) ((long) 153180107 ^ 153180107)] = TimeText.fromTicks((int) ((0x379283d33455caf4L
                    ^ 0x379283d334541c40L) - client.world.getTotalTime()));
            text = Translator.format(format, args);
        }
        int textWidth = getCanvas().getStringWidth(text);
        getCanvas()
                .drawShadowed(text,
                size.getWidth() - textWidth - (int) ((long) 2042273069 ^ 2042273063), 5.0F,
                (int) ((long) 2119827181 ^ 2124808466));
        client.profiler.end();
    }

    public strictfp TextRenderer getCanvas() {
        return client.fontRenderer;
    }

    // Returns the exception unchanged so that the caller can rethrow it.
    private static final strictfp FlowException wrap(final FlowException exception) {
        return exception;
    }

    public strictfp void drawAt(final ScreenSize size, final int x) {
        long key = seed ^ (0x3d8f1a340a908bf1L ^ 0x3d8f24e2fe851a26L);
        client.profiler.begin(decryptDebugMessage((int) ((long) -1826617965 ^ -1826616352),
                0xf27fdbad9c0964d8L ^ 0xbe774e5169e5ca05L ^ key));
        client.getTextures().bind(GuiElement.baseTexture);
        float charge = client.player.getChargeProgress();
        int barWidth = (int) ((long) 1551302957 ^ 1551303067);
        int filled = (int) (charge * (barWidth + (int) ((long) 187586919 ^ 187586918)));
        int y = size.getHeight() - (int) ((long) 673416995 ^ 673416963)
                + (int) ((long) 198665944 ^ 198665947);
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
                throw wrap(exception);
            }
            if (aborted) {
                throw null;
            }
        }
        client.profiler.end();
    }

    private strictfp void renderGlow(final float f, final ScreenSize size) {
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
        GlState.color(1.0F, 1.0F, 1.0F, alpha);
        client.getTextures().bind(Atlas.blockTexture);
        Sprite sprite = client.getBlockRenderer().getModels()
                .getSprite(BlockList.overlayBlock.getDefaultState());
        float minU = sprite.getMinU();
        float minV = sprite.getMinV();
        float maxU = sprite.getMaxU();
        float maxV = sprite.getMaxV();
        Tessellator tessellator = Tessellator.getInstance();
        VertexBuffer buffer = tessellator.getBuffer();
        buffer.begin((int) ((long) -1439494154 ^ -1439494159), VertexFormats.positionTex);
        buffer.pos(0.0, size.getHeight(), -90.0)
                .tex(minU, maxV).endVertex();
        buffer.pos(size.getWidth(), size.getHeight(), -90.0)
                .tex(maxU, maxV).endVertex();
        buffer.pos(size.getWidth(), 0.0, -90.0)
                .tex(maxU, minV).endVertex();
        buffer.pos(0.0, 0.0, -90.0).tex(minU, minV).endVertex();
        tessellator.draw();
        GlState.depthMask((int) ((long) 1599380480 ^ 1599380481) != 0);
        GlState.enableDepthTest();
        GlState.enableAlphaTest();
        GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
    }
}
