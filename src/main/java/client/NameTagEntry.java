/*
 * Keeps one 128×128 map canvas and its registered texture for a single MapData, and draws that map
 * with its decorations. NameTagRenderer creates and caches each entry. It calls fill to turn the
 * map's colour bytes into ARGB pixels, and render to draw them. Rendering first draws the canvas
 * as one quad, then draws each decoration as a small rotated quad cut from a 4×4 grid in the
 * renderer's shared texture. The owner supplies the TextureManager that both steps use.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.Tessellator;
import render.BufferBuilder;
import render.VertexFormat;
import __.MapData;
import render.GlState;
import level.LayerEntry;
import game.MapColor;

final class NameTagEntry {
    /**
     * When this flag is set, every check in this class throws a NullPointerException, because
     * throw null throws one.
     */
    public static boolean tampered;
    /**
     * Prefix for every texture name this class registers; it is set once in the static
     * initializer.
     */
    private static String identity;
    NameTagRenderer owner;
    /**
     * Row-major ARGB buffer of canvas: 128 × 128 = 16384 ints, so index i is x = i % 128, y = i /
     * 128.
     */
    private int[] pixels;
    /**
     * The map whose colors and decorations are drawn; it is fixed at construction.
     */
    private MapData entity;
    /**
     * Built from Bootstrap2 with this class as an argument and read only by the static initializer
     * below.
     */
    private static long keySeed = Bootstrap2.combine(0x24a42ce89dccbff7L ^ 0x6a543a598da1cf6eL,
            0xfaca8e9be93c036eL ^ 0x4ca9533b7312bd80L, MethodHandles.lookup().lookupClass())
            .update(0xd80837bef866bedfL ^ 0xd808a175c1fecde8L);
    private DynamicTexture canvas;
    private TextureLocation texture;

    // Decrypts the embedded string with a key derived from the runtime seed
    static {
        try {
            long key = keySeed ^ (0xfadf9a0242b90da6L ^ 0xfadfc0c94d34cd40L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            byte[] iv = new byte[8];
            byte[] keyData = new byte[8];
            keyData[0] = (byte)(key >>> 56);

            for(int i = 1; i < 8; ++i) {
                // Takes the key's bytes from most to least significant, so i = 1 yields bits
                // 55..48.
                keyData[i] = (byte)(key << i * 8 >>> 56);
                if (tampered) {
                    throw null;
                }
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(iv));
            if (tampered) {
                throw null;
            }
            String name = decodeString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (tampered) {
                throw null;
            }
            identity = name;
            if (tampered) {
                throw null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    NameTagEntry(NameTagRenderer owner, MapData entity) {
        this.owner = owner;
        this.entity = entity;
        this.canvas = new DynamicTexture(128, 128);
        this.pixels = this.canvas.getBuffer();
        TextureManager textures = NameTagRenderer.getTextures(owner);
        // The texture name is identity followed by entity.name, so two maps that share a name
        // would get the same name.
        this.texture = textures.loadTexture((new StringBuilder(identity)).append(entity.name).toString(), this.canvas);
        int index = 0;
        if (tampered) {
            throw null;
        }

        // Zeroes every pixel, which is fully transparent black, so the canvas shows nothing until
        // fill runs.
        while(true) {
            if (index >= this.pixels.length) {
                break;
            }

            this.pixels[index] = 0;
            ++index;
        }

    }

    private void render(boolean focused) {
        int x = 0;
        int y = 0;
        Tessellator tessellator = Tessellator.getInstance();
        BufferBuilder builder = tessellator.getBuilder();
        TextureManager textures = NameTagRenderer.getTextures(this.owner);
        textures.upload(this.texture);
        GlState.enableBlend();
        // GL constants 1 and 771 are ONE and ONE_MINUS_SRC_ALPHA, the blend used for premultiplied
        // colour; alpha is taken as ONE·dst.
        GlState.tryBlendFuncSeparate(1, 771, 0, 1);
        String[] table = FlowState.current();
        GlState.disableAlpha();
        // Mode 7 is GL_QUADS; the four vertices map the full texture onto a 128-unit square at z =
        // -0.01.
        builder.begin(7, VertexFormat.POSITION_TEX);
        builder.pos((double)((float)x + 0.0F), (double)((float)(y + 128) - 0.0F), -0.009999999776482582).tex(0.0D, 1.0D).endVertex();
        builder.pos((double)((float)(x + 128) - 0.0F), (double)((float)(y + 128) - 0.0F), -0.009999999776482582).tex(1.0D, 1.0D).endVertex();
        builder.pos((double)((float)(x + 128) - 0.0F), (double)((float)y + 0.0F), -0.009999999776482582).tex(1.0D, 0.0D).endVertex();
        builder.pos((double)((float)x + 0.0F), (double)((float)y + 0.0F), -0.009999999776482582).tex(0.0D, 0.0D).endVertex();
        tessellator.draw();
        GlState.enableAlpha();
        GlState.disableBlend();
        int stage = 0;
        textures = NameTagRenderer.getTextures(this.owner);
        // Decorations come from the shared texture, not from this entry's canvas.
        textures.upload(NameTagRenderer.getSharedTexture());
        Iterator iterator = this.entity.decorations.values().iterator();
        boolean checkNext = table == null;

        while(true) {
            if (checkNext && !iterator.hasNext()) {
                GlState.pushMatrix();
                GlState.translate(0.0F, 0.0F, -0.04F);
                GlState.scale(1.0F, 1.0F, 1.0F);
                GlState.popMatrix();
                if (table == null) {
                    return;
                }
                continue;
            }

            checkNext = true;
            LayerEntry tag = (LayerEntry)iterator.next();
            int index = focused ? 1 : 0;
            if (table == null) {
                if (focused) {
                    int tagIndex = tag.index();
                    if (tampered) {
                        throw null;
                    }
                    // While focused, only glyphs of index 1 are drawn
                    if (tagIndex != 1) {
                        continue;
                    }
                    if (tampered) {
                        throw null;
                    }
                }

                GlState.pushMatrix();
                // Moves the origin to the decoration's spot: half of width() and height(), offset
                // by 64 so 0 lands at the map centre.
                GlState.translate((float)x + tag.width() / 2.0F + 64.0F, (float)y + tag.height() / 2.0F + 64.0F, -0.02F);
                // Rotation counts sixteenths of a turn, e.g. 4 → 4·360/16 = 90°.
                GlState.rotate(tag.rotation() * 360 / 16.0F, 0.0F, 0.0F, 1.0F);
                // The glyph quad spans -1..1, so at scale 4 it covers 8 units; the following
                // translate of 0.125 scaled units is half a unit.
                GlState.scale(4.0F, 4.0F, 3.0F);
                GlState.translate(-0.125F, 0.125F, 0.0F);
                index = tag.index();
                if (tampered) {
                    throw null;
                }
            }

            // min/mirroredMin are the left/right u and max/mirroredMax the top/bottom v of cell
            // index in a 4×4 grid. For example, index 6 is column 2, row 1, giving u 0.5–0.75 and
            // v 0.25–0.5.
            float min = (float)(index % 4) / 4.0F;
            float max = (float)(index / 4) / 4.0F;
            float mirroredMin = (float)(index % 4 + 1) / 4.0F;
            float mirroredMax = (float)(index / 4 + 1) / 4.0F;
            builder.begin(7, VertexFormat.POSITION_TEX);
            // Each glyph's z moves by -0.001 per stage, so successive decorations do not share one
            // depth.
            builder.pos(-1.0D, 1.0D, (double)((float)stage * -0.001F)).tex((double)min, (double)max).endVertex();
            builder.pos(1.0D, 1.0D, (double)((float)stage * -0.001F)).tex((double)mirroredMin, (double)max).endVertex();
            builder.pos(1.0D, -1.0D, (double)((float)stage * -0.001F)).tex((double)mirroredMin, (double)mirroredMax).endVertex();
            builder.pos(-1.0D, -1.0D, (double)((float)stage * -0.001F)).tex((double)min, (double)mirroredMax).endVertex();
            tessellator.draw();
            GlState.popMatrix();
            ++stage;
        }
    }

    private void fillPixels() {
        int i = 0;
        if (tampered) {
            throw null;
        }

        while(true) {
            if (i >= 16384) {
                break;
            }

            // Masking with 255 reads the signed byte as 0–255.
            int colour = this.entity.colors[i] & 255;
            // The high six bits pick a MapColor stage and the low two bits pick its shade, e.g. 34
            // → stage 8, shade 2.
            if (colour / 4 == 0) {
                // Empty cells get a translucent checkerboard
                this.pixels[i] = (i + i / 128 & 1) * 8 + 16 << 24;
                if (tampered) {
                    throw null;
                }
            } else {
                this.pixels[i] = MapColor.stages[colour / 4].sample(colour & 3);
            }

            ++i;
        }

        // Runs once all 16384 pixels are written.
        this.canvas.release();
    }

    /**
     * Decodes bytes in modified-UTF-8 style. Bytes below 192 map to one char, 192–223 lead a
     * two-byte char, and higher bytes a three-byte char, but only when two bytes remain; otherwise
     * that lead byte is dropped. For example, C3 A9 → (3<<6)|0x29 = 0xE9. The chars array has
     * data.length slots because each char consumes at least one byte.
     */
    private static String decodeString(byte[] data) {
        int offset = 0;
        char[] chars = new char[data.length];
        int i = 0;

        for(int length = chars.length; i < length; ++i) {
            int value = 255 & data[i];
            if (value < 192) {
                chars[offset++] = (char)value;
                if (tampered) {
                    throw null;
                }
            } else if (value < 224) {
                chars[offset++] = (char)((value & 31) << 6 | data[++i] & 63);
                if (tampered) {
                    throw null;
                }
            } else if (i < length - 2) {
                chars[offset++] = (char)((value & 15) << 12 | (data[++i] & 63) << 6 | data[++i] & 63);
            }

            if (tampered) {
                throw null;
            }
        }

        return new String(chars, 0, offset);
    }

    /**
     * These static accessors let NameTagRenderer reach the private members.
     */
    static void render(NameTagEntry entry, boolean focused) {
        entry.render(focused);
    }

    static TextureLocation getTexture(NameTagEntry entry) {
        return entry.texture;
    }

    static void fill(NameTagEntry entry) {
        entry.fillPixels();
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
