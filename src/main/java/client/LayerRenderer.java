/*
 * Draws a scrolling, additively blended overlay over a creeper model, using a texture whose
 * location is decrypted once during class initialisation. The static initializer derives a DES key
 * from the class-wide key, decrypts and decodes the location with bytesToString, and stores it in
 * resourceLocation. The render path then reads the entity's powered and invisible state and the
 * current FlowState flags, sets up GL texture-matrix scrolling and blending, renders modelRenderer
 * after copying from the parent's main model, and restores GL state.
 */
package client;
import __.ShapeRenderer;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import game.LivingEntity;
import __.AnimatedModel;
import game.Creeper;

public final class LayerRenderer implements EntityLayer {
    public static transient boolean skipChecks;
    /**
     * Supplies texture binding and the main model; set only by the constructor.
     */
    private transient ShapeRenderer parent;
    private transient AnimatedModel modelRenderer = new AnimatedModel(2.0F);
    private static transient long key = Bootstrap2.combine(0xb1da17dad602c40bL ^ 0x1edab12e939ea0d1L, 0xeb874f80a056768eL ^ 0x2a4c7d26f360fe5bL, MethodHandles.lookup().lookupClass()).update(0xa61a51c0ad2238a1L ^ 0xa61a825d0303b8d9L);
    private static transient TextureLocation resourceLocation;

    // Decodes modified UTF-8 style bytes into a string
    private static final strictfp String bytesToString(final byte[] data) {
        int n = 0;
        final char[] chars = new char[data.length];
        for (int i = 0; i < chars.length; i++) {
            final int thisByte = 0xFF & data[i];
            if (thisByte < 0xC0) {
                chars[n++] = (char)thisByte;
                if (LayerRenderer.skipChecks) {
                    throw null;
                }
            }
            else if (thisByte < 0xE0) {
                chars[n++] = (char)(((thisByte & 0x1F) << 6) | (data[++i] & 0x3F));
                if (LayerRenderer.skipChecks) {
                    throw null;
                }
            }
            else if (i < chars.length - 2) {
                chars[n++] = (char)(((thisByte & 0xF) << 12) | ((data[++i] & 0x3F) << 6) | (data[++i] & 0x3F));
            }
            if (LayerRenderer.skipChecks) {
                throw null;
            }
        }
        // Only the first n chars are kept, since multi-byte sequences fill fewer chars than input
        // bytes.
        return new String(chars, 0, n);
    }
    
    // Decrypts the texture location with a DES key derived from the class key
    static {
        try {
            final long seed = LayerRenderer.key ^ 0x53D4D862DBC53FECL ^ 0x53D4BDFF3200936DL;
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            final int mode = 2;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            // Packs the seed big-endian: byte i is bits 63-8i down to 56-8i, so seed
            // 0x0102030405060708 gives bytes 01 through 08.
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
                if (LayerRenderer.skipChecks) {
                    throw null;
                }
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            if (LayerRenderer.skipChecks) {
                throw null;
            }
            final String location = bytesToString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (LayerRenderer.skipChecks) {
                throw null;
            }
            LayerRenderer.resourceLocation = new TextureLocation(location);
        }
        catch (final Throwable t) {
            // Passes the original throwable out unchanged, checked or not; during class
            // initialisation the JVM then reports it as an initializer error.
            throw rethrow(t);
        }
    }

    @Override
    public strictfp void render(final LivingEntity entitylivingbaseIn, final float limbSwing, final float limbSwingAmount, final float partialTicks, final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale) {
        render((Creeper) entitylivingbaseIn, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch, scale);
    }
    
    public strictfp void render(final Creeper entitylivingbaseIn, final float limbSwing, final float limbSwingAmount, final float partialTicks, final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale) {
        final long seed = LayerRenderer.key ^ 0x4ABB697A1BA1DB0BL ^ 0x4ABB65F6E1ADCF83L;
        // A null result chooses the normal path: skip unpowered creepers and base the depth mask
        // on invisibility.
        final String[] flags = FlowState.current();
        boolean flag;
        try {
            flag = entitylivingbaseIn.isPowered();
        }
        catch (final FlowException e) {
            throw wrapException(e);
        }
        if (flags == null) {
            if (!flag) {
                return;
            }
            try {
                if (LayerRenderer.skipChecks) {
                    throw null;
                }
                flag = entitylivingbaseIn.isInvisible();
            }
            catch (final FlowException e) {
                throw wrapException(e);
            }
            if (LayerRenderer.skipChecks) {
                throw null;
            }
        }
        final boolean depthMask;
        // With flags null, depthMask is the inverse of isInvisible; with flags set, it equals
        // isPowered and unpowered entities are still drawn.
        if (flags == null && !flag) {
            depthMask = true;
        }
        else {
            depthMask = flags != null && flag;
            if (LayerRenderer.skipChecks) {
                throw null;
            }
        }
        GlState.setDepthMask(depthMask);
        this.parent.bindTexture(LayerRenderer.resourceLocation);
        // GL_TEXTURE
        GlState.setMatrixMode(5890);
        GlState.loadIdentity();
        // Partial ticks make the scroll smooth between ticks; at 100 ticks the texture is shifted
        // by 1.0 in both directions.
        final float ticks = entitylivingbaseIn.ticksExisted + partialTicks;
        GlState.translate(ticks * 0.01F, ticks * 0.01F, 0.0F);
        // GL_MODELVIEW
        GlState.setMatrixMode(5888);
        GlState.enableBlend();
        final float intensity = 0.5f;
        GlState.color(intensity, intensity, intensity, 1.0f);
        GlState.disableLighting();
        // GL_ONE, GL_ONE gives additive blending, so the overlay only brightens the model beneath
        // it.
        GlState.blendFunc(1, 1);
        this.modelRenderer.copyFrom(this.parent.getMainModel());
        this.modelRenderer.render(entitylivingbaseIn, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
        // Resets the texture matrix so the scroll offset does not carry into later draws.
        GlState.setMatrixMode(5890);
        GlState.loadIdentity();
        GlState.setMatrixMode(5888);
        GlState.enableLighting();
        GlState.disableBlend();
        // Leaves the depth mask at the last value read: isInvisible on the normal path, isPowered
        // when flags are set.
        GlState.setDepthMask(flag);
    }

    public LayerRenderer(final ShapeRenderer parentIn) {
        this.parent = parentIn;
    }
    
    @Override
    public strictfp boolean shouldRender() {
        return false;
    }

    private static final strictfp FlowException wrapException(final FlowException trolmoment) {
        return trolmoment;
    }
    
    /**
     * The unchecked cast lets any throwable escape without a throws clause; the RuntimeException
     * return type only allows callers to write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
}
