/*
 * Draws an experience orb as a camera-facing textured quad whose color pulses over time, then
 * hands off to the base shadow renderer. The static initializer fills resourceName and texture
 * from decrypted strings once, before any render. Each render pushes a matrix, picks a sprite cell
 * from the orb's texture index, sets lightmap coordinates from its brightness, computes red and
 * blue from a sine of the orb's colorTicks (or takes a custom color when enabled), emits four
 * vertices and pops the matrix.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import render.BufferBuilder;
import __.EntityRenderDispatcher;
import __.Entity;
import __.MathUtil;
import game.ExperienceOrb;
import render.GlHelper;
import render.Tessellator;
import render.VertexFormat;
import __.Util;
import __.CustomColors;

public final class GlowSpriteRenderer extends ShadowRenderer
{
    /**
     * Per-class 64-bit key, built once from constants and this class; the initializer and render
     * derive further values from it by XOR.
     */
    private static transient long classKey = Bootstrap2.combine(0xfec33dbacc2d04bbL ^ 0x85116c3c9cad8bf1L,
            0x3584d95bb46d1191L ^ 0x227484f6e7522645L, MethodHandles.lookup().lookupClass())
            .update(0x6dfead2101e68842L ^ 0x6dfe15a266e7b4d0L);
    private static transient String resourceName;
    private static transient TextureLocation texture;
    public static transient boolean flagSet;
    
    // Decrypts the class's stored strings with a DES key derived from the class key
    static {
        try {
            long seed = classKey ^ (0x4a9d8e7dadd89072L ^ 0x4a9dbc18f8a53902L);
            Cipher decryptor;
            Cipher cipher = decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) -1600081674 ^ -1600081676);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[(int) ((long) -2043839650 ^ -2043839658)];
            // The DES key bytes are slices of the seed: the first comes from one unsigned right
            // shift of the whole seed, the rest from shifting the seed left by a multiple of the
            // byte index and then back down.
            keyBytes[(int) ((long) 2116315733 ^ 2116315733)] = (byte) (int) (seed >>> (int) ((long) -661472456 ^ -661472512));
            int keyIndex = (int) ((long) -1614770992 ^ -1614770991);
            while (keyIndex < (int) ((long) -236974468 ^ -236974476)) {
                keyBytes[keyIndex] = (byte) (int) (seed << keyIndex * (int) ((long) 1627853344 ^ 1627853352)
                        >>> (int) ((long) -1125951344 ^ -1125951320));
                keyIndex++;
                if (flagSet) {
                    throw null;
                }
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) -1178475168 ^ -1178475160)]));
            String[] decoded = new String[(int) ((long) -1332800589 ^ -1332800591)];
            int count = (int) ((long) -1578123696 ^ -1578123696);
            String packed = "";
            int length = "".length();
            int chunk = (int) ((long) -1823921516 ^ -1823921476);
            int offset = (int) ((long) 585450549 ^ -585450550);
            while (true) {
                offset++;
                String part = packed.substring(offset, offset + chunk);
                int spare = (int) ((long) 2078021027 ^ -2078021028);
                if (flagSet) {
                    throw null;
                }
                // Each chunk is decrypted, decoded and interned, so equal strings share one
                // instance.
                String text = decode(decryptor.doFinal(part.getBytes("ISO-8859-1"))).intern();
                if (flagSet) {
                    throw null;
                }
                decoded[count++] = text;
                if ((offset += chunk) >= length) {
                    break;
                }
                // The character after a chunk gives the length of the next chunk.
                chunk = packed.charAt(offset);
                if (flagSet) {
                    throw null;
                }
            }
            String[] values = decoded;
            // resourceName and texture take fixed slots of the decoded array, so the order of
            // strings in the packed data must match these indices.
            resourceName = values[(int) ((long) 713270757 ^ 713270756)];
            if (flagSet) {
                throw null;
            }
            texture = new TextureLocation(values[(int) ((long) 1033290892 ^ 1033290892)]);
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the initializer unwrapped through rethrow.
            throw rethrow(thrown);
        }
    }
    
    // Decodes modified UTF-8 bytes into a string
    private static final strictfp String decode(final byte[] bytes) {
        // chars is sized to the byte count, the most characters possible; count tracks how many
        // were written, and only that many are returned.
        int count = (int) ((long) -1128181309 ^ -1128181309);
        int length;
        char[] chars = new char[length = bytes.length];
        int index = (int) ((long) -1571412226 ^ -1571412226);
        while (index < length) {
            int lead;
            // The lead byte is masked to its unsigned value and then classed as a one-, two- or
            // three-byte sequence.
            if ((lead = (int) ((long) 245551522 ^ 245551453) & bytes[index]) < (int) ((long) 931738820 ^ 931738628)) {
                chars[count++] = (char) lead;
                if (flagSet) {
                    throw null;
                }
            } else if (lead < (int) ((long) 704233890 ^ 704233794)) {
                // Two-byte case: the low bits of the lead are shifted up and ORed with the masked
                // continuation byte.
                char high = (char) ((char) (lead & (int) ((long) 1285197670 ^ 1285197689))
                        << (int) ((long) -1811243502 ^ -1811243500));
                index++;
                char combined = (char) (high | (char) (bytes[index] & (int) ((long) -1844022368 ^ -1844022369)));
                chars[count++] = combined;
                if (flagSet) {
                    throw null;
                }
            } else if (index < length - (int) ((long) -493022859 ^ -493022857)) {
                char high = (char) ((char) (lead & (int) ((long) 152996967 ^ 152996968))
                        << (int) ((long) 2036330561 ^ 2036330573));
                index++;
                char middle = (char) (high | (char) (bytes[index] & (int) ((long) 1795522355 ^ 1795522316))
                        << (int) ((long) -490654574 ^ -490654572));
                index++;
                char combined = (char) (middle | (char) (bytes[index] & (int) ((long) 1372353856 ^ 1372353919)));
                chars[count++] = combined;
            }
            // Advances past the last byte that the chosen branch consumed.
            index++;
            if (flagSet) {
                throw null;
            }
        }
        return new String(chars, (int) ((long) 1837606396 ^ 1837606396), count);
    }
    
    /**
     * Returns its argument unchanged, so a catch block can write throw passThrough(e) and rethrow
     * the same exception.
     */
    private static final strictfp FlowException passThrough(final FlowException failure) {
        return failure;
    }
    
    @Override
    public strictfp void render(final Entity owner, final double x, final double y, final double z, final float entityYaw, final float partialTicks) {
        // The cast means any entity other than an ExperienceOrb fails with ClassCastException.
        this.render((ExperienceOrb)owner, x, y, z, entityYaw, partialTicks);
    }
    
    public strictfp void render(final ExperienceOrb entity, final double x, final double y, final double z, final float entityYaw, final float partialTicks) {
        long key = classKey ^ (0x5816a62eec3cebf0L ^ 0x58169e3740ee1c1aL);
        GlState.pushMatrix();
        GlState.translate((float)x, (float)y, (float)z);
        this.bindEntityTexture(entity);
        // The texture index selects a grid cell: its remainder gives the left and right u edges
        // (f2, f3), its quotient the v edges (f4 for the upper vertices, f5 for the lower), all
        // scaled to a 64-unit texture.
        final int j = entity.getTextureIndex();
        final float f2 = j % (int)((long)1813094813 ^ 1813094809) * (int)((long)-1250118287 ^ -1250118303) / 64.0f;
        final float f3 = (j % (int)((long)1217239160 ^ 1217239164) * (int)((long)-1166141392 ^ -1166141408) + (int)((long)-347953743 ^ -347953759)) / 64.0f;
        final float f4 = j / (int)((long)710463743 ^ 710463739) * (int)((long)-1071974834 ^ -1071974818) / 64.0f;
        final float f5 = (j / (int)((long)-1259665918 ^ -1259665914) * (int)((long)-1535618948 ^ -1535618964) + (int)((long)979197594 ^ 979197578)) / 64.0f;
        final float size = 1.0f;
        final float pixels = 0.5f;
        final float pixels2 = 0.25f;
        final int j2 = entity.getBrightnessForRender(partialTicks);
        // The packed brightness is split by remainder and quotient into the two lightmap
        // coordinates.
        final int k2 = j2 % (int)((long)1571644466 ^ 1571578930);
        final int l2 = j2 / (int)((long)-1147597112 ^ -1147662648);
        GlHelper.setCoords(GlHelper.lightmapUnit, k2 / 1.0f, l2 / 1.0f);
        GlState.color(1.0f, 1.0f, 1.0f, 1.0f);
        final float colorScale = 255.0f;
        String[] strings = FlowState.current();
        // Half-speed time value; adding partialTicks keeps the pulse smooth between ticks.
        float f10 = (entity.colorTicks + partialTicks) / 2.0f;
        // Red swings over 0..255; for example f10 = 0 gives sin 0 = 0, so (0 + 1) * 0.5 * 255 =
        // 127.5, stored as 127.
        int baseRed = (int)((MathUtil.sin(f10 + 0.0f) + 1.0f) * 0.5f * 255.0f);
        String[] checked = strings;
        int spare = (int)((long)-1085777881 ^ -1085777882);
        // Blue is phase-shifted by about 4π/3 radians and only reaches 0..51; at f10 = 0,
        // sin(4.19) ≈ -0.866, so 0.134 * 0.1 * 255 ≈ 3.4, stored as 3.
        int baseBlue = (int)((MathUtil.sin(f10 + 4.1887903f) + 1.0f) * 0.1f * 255.0f);
        // Undoing the view yaw and pitch turns the quad to face the camera.
        GlState.rotate(180.0f - this.renderContext.viewYaw, 0.0f, 1.0f, 0.0f);
        GlState.rotate(-this.renderContext.viewPitch, 1.0f, 0.0f, 0.0f);
        final float scale = 0.3f;
        GlState.scale(0.3f, 0.3f, 0.3f);
        final Tessellator tessellator = Tessellator.getInstance();
        final BufferBuilder worldrenderer = tessellator.getBuffer();
        // The format requires every vertex to supply position, uv, color and normal, in that
        // order, as the calls below do.
        worldrenderer.begin((int)((long)2115078002 ^ 2115078005), VertexFormat.POSITION_UV_COLOR_NORMAL);
        int red = baseRed;
        // Green does not pulse; it stays fixed unless a custom color replaces it.
        int green = (int)((long)-1324706755 ^ -1324706622);
        int blue = baseBlue;
        // An override color, when enabled and set, replaces the pulsing color
        try {
            if (checked != null) return;
            if (Util.isColorOverrideEnabled()) {
                if (GlowSpriteRenderer.flagSet) {
                    throw null;
                }
                final int k5 = CustomColors.getSpriteColor(f10);
                if (checked != null) return;
                // A negative result means no custom color, so the pulsing values stay.
                if (k5 >= 0) {
                    if (GlowSpriteRenderer.flagSet) {
                        throw null;
                    }
                    // The packed color is split into red, green and blue by shifting and masking
                    // each channel.
                    red = k5 >> (int)((long)1359745609 ^ 1359745625) & (int)((long)-259654494 ^ -259654563);
                    green = k5 >> (int)((long)1826393937 ^ 1826393945) & (int)((long)-1922868949 ^ -1922868780);
                    blue = k5 & (int)((long)-1395456855 ^ -1395456938);
                }
            }
        }
        catch (FlowException caught) {
            final FlowException failure = caught;
            throw passThrough(failure);
        }
        // The quad spans -0.5..0.5 horizontally and -0.25..0.75 vertically before the 0.3 scale,
        // so it sits slightly above the orb's origin.
        worldrenderer.pos(0.0f - pixels, 0.0f - pixels2, 0.0).uv(f2, f5).color(red, green, blue, (int)((long)-1864819976 ^ -1864820104)).normal(0.0f, 1.0f, 0.0f).endVertex();
        worldrenderer.pos(size - pixels, 0.0f - pixels2, 0.0).uv(f3, f5).color(red, green, blue, (int)((long)-1414013616 ^ -1414013488)).normal(0.0f, 1.0f, 0.0f).endVertex();
        worldrenderer.pos(size - pixels, 1.0f - pixels2, 0.0).uv(f3, f4).color(red, green, blue, (int)((long)1280200992 ^ 1280201120)).normal(0.0f, 1.0f, 0.0f).endVertex();
        worldrenderer.pos(0.0f - pixels, 1.0f - pixels2, 0.0).uv(f2, f4).color(red, green, blue, (int)((long)991698308 ^ 991698180)).normal(0.0f, 1.0f, 0.0f).endVertex();
        tessellator.draw();
        GlState.resetBlend();
        GlState.resetNormalScaling();
        GlState.popMatrix();
        // The base render runs after popMatrix, so it works from the original translation, not the
        // rotated and scaled sprite.
        super.render(entity, x, y, z, entityYaw, partialTicks);
    }
    
    protected strictfp TextureLocation getTexture(final ExperienceOrb entity) {
        // Every orb shares the one texture set in the static initializer.
        return GlowSpriteRenderer.texture;
    }
    
    @Override
    protected strictfp TextureLocation getEntityTexture(final Entity owner) {
        return this.getTexture((ExperienceOrb)owner);
    }
    
    public GlowSpriteRenderer(final EntityRenderDispatcher renderManagerIn) {
        super(renderManagerIn);
        // Small, fairly dark shadow under the orb.
        this.shadowSize = 0.15f;
        this.shadowOpacity = 0.75f;
    }
    
    /**
     * Throws any Throwable without declaring it: the cast to T is unchecked and erased, so checked
     * exceptions pass as they are; the RuntimeException return type only lets callers write throw
     * rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
