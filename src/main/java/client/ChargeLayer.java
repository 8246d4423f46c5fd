/*
 * Draws the charged-creeper overlay: a second body model, posed like the entity's main model and
 * drawn with a scrolling texture through additive blending. The texture location is built once in
 * the static initializer from a DES-decrypted string run through decodeString. render forwards to
 * renderEntity, which sets GL state, draws, and then restores the texture matrix, lighting, blend
 * and depth mask. When FlowState.current() returns null, uncharged creepers get no overlay and
 * invisible ones are drawn without depth writes.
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
import game.Creeper;
import __.Entity;
import game.LivingEntity;
import __.MathUtil;
import __.BodyModel;

public final class ChargeLayer implements EntityLayer {

    /**
     * Overlay model, built with 0.5F; it takes its pose from the renderer's model every frame.
     */
    private transient BodyModel particles = new BodyModel(0.5F);
    /**
     * Set only by the constructor; it supplies both the texture binding and the model whose pose
     * is copied.
     */
    private transient ShapeRenderer renderState;
    /**
     * Shared by all instances; set once from the decrypted path.
     */
    private static transient TextureLocation texture;

    private static transient long decryptKey = Bootstrap2.combine(0xf9792814ce8b05ecL, 0xaa79e4061e46bf79L, MethodHandles.lookup().lookupClass()).update(0xc66e1ab04ad4L);

    /**
     * Public and static: whenever it is true, each guarded step throws a NullPointerException
     * through throw null.
     */
    public static transient boolean guardFlag;

    static 
    {
        try {
            long seed = decryptKey ^ 0x390c822697b1L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // DES key bytes are the seed in big-endian order
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(seed >>> 56));
            // Byte index is taken by shifting it to the top and then >>> 56, so keyBytes[7] is the
            // lowest byte of seed.
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte)((int)(seed << index * 8 >>> 56));
                if (guardFlag) {
                    throw null;
                }
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            if (guardFlag) {
                throw null;
            }
            String decoded = decodeString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (guardFlag) {
                throw null;
            }
            String path = decoded;
            if (guardFlag) {
                throw null;
            }
            // Last step; if anything before it throws, texture stays null and rethrow ends class
            // initialisation.
            texture = new TextureLocation(path);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void render(LivingEntity entity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        this.renderEntity((LivingEntity)entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch, scale);
    }

    public void renderEntity(LivingEntity entity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        long key = decryptKey ^ (0xf2be418590cbd00cL ^ 0xf2be1af9d8d00e03L);
        // with flags present the layer is drawn regardless of the charged state
        String[] flags = FlowState.current();
        // The cast means the entity must be a Creeper, or a ClassCastException is thrown before
        // any GL state changes.
        boolean depthWrite = ((Creeper) entity).isCharged();
        if (flags == null) {
            if (!depthWrite) {
                return;
            }
            if (guardFlag) {
                throw null;
            }
            // Invisible creepers still get the overlay but do not write depth.
            depthWrite = !entity.isInvisible();
            if (guardFlag) {
                throw null;
            }
        }

        // The depth mask is set first and put back to true at the end, so later draws keep depth
        // writes whatever this frame chose.
        GlState.depthMask(depthWrite);
        this.renderState.bindTexture(texture);
        GlState.matrixMode(5890); // texture matrix
        GlState.loadIdentity();
        // Partial ticks make the scroll smooth between ticks: at time 50, the V offset is 0.5 and
        // the cos argument is 1.0, scaled by 3 for U.
        float time = entity.ticksExisted + partialTicks;
        GlState.translate(MathUtil.cos(time * 0.02F) * 3.0F, time * 0.01F, 0.0F);
        GlState.matrixMode(5888); // modelview matrix
        GlState.enableBlend();
        float shade = 0.5F;
        GlState.color(shade, shade, shade, 1.0F);
        GlState.disableLighting();
        // Arguments 1, 1 are GL_ONE for source and destination, so the grey 0.5 overlay adds light
        // rather than covering the body.
        GlState.blendFunc(1, 1);
        this.particles.animate(entity, limbSwing, limbSwingAmount, partialTicks);
        // Copying happens after animate and before render, so the drawn pose matches the main
        // model.
        this.particles.copyFrom(this.renderState.getModel());
        this.particles.render(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
        // Resets the texture matrix to identity and returns to modelview, so the scroll does not
        // affect later textures.
        GlState.matrixMode(5890);
        GlState.loadIdentity();
        GlState.matrixMode(5888);
        GlState.enableLighting();
        GlState.disableBlend();
        GlState.depthMask(true);
    }

    @Override
    public boolean combineTextures() {
        // Always false for this layer.
        return false;
    }

    /**
     * The renderer must not be null, since renderEntity calls it unchecked.
     */
    public ChargeLayer(ShapeRenderer renderState) {
        this.renderState = renderState;
    }

    /**
     * Same scheme as in AutoUse: for 0xE2 0x82 0xAC the three-byte branch gives (2 << 12) | (2 <<
     * 6) | 0x2C = 8364.
     */
    private static final strictfp String decodeString(byte[] bytes) {
        int count = 0;
        int length = bytes.length;
        char[] chars = new char[length];
        int index = 0;

        while (index < length) {
            int value = 255 & bytes[index];
            if (value < 192) {
                chars[count++] = (char)value;
                if (guardFlag) {
                    throw null;
                }
            } else if (value < 224) {
                char high = (char)((char)(value & 31) << 6);
                ++index;
                char combined = (char)(high | (char)(bytes[index] & 63));
                chars[count++] = combined;
                if (guardFlag) {
                    throw null;
                }
            } else if (index < length - 2) {
                char high = (char)((char)(value & 15) << 12);
                ++index;
                char middle = (char)(high | (char)(bytes[index] & 63) << 6);
                ++index;
                char combined = (char)(middle | (char)(bytes[index] & 63));
                chars[count++] = combined;
            }

            ++index;
            if (guardFlag) {
                throw null;
            }
        }

        return new String(chars, 0, count);
    }

    /**
     * The generic cast lets a checked throwable pass out of the static initializer unwrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Returns its argument unchanged.
     */
    private static final strictfp FlowException unwrapThrowable(final FlowException wrapper) {
        return wrapper;
    }

}
