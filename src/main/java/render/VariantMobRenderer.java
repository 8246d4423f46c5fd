package render;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.TextureLocation;
import __.EntityRenderDispatcher;
import __.ShapeRenderer;
import __.Entity;
import game.LivingEntity;
import __.VariantMobModel;
import game.Villager;
import client.CustomHeadLayer;

/**
 * Draws a Villager through ShapeRenderer, choosing its texture from the mob's variant number and
 * scaling it down before drawing. The static initializer fills six texture fields at class load by
 * decrypting length-prefixed chunks from two data runs in turn. getTexture maps variants 0-4 to
 * their own textures and any other value to a fallback. preRender shrinks young mobs and sets
 * shadowSize. The constructor creates a VariantMobModel and attaches a CustomHeadLayer to that
 * model's head, and the LivingEntity and Entity overrides cast to Villager.
 */
public final class VariantMobRenderer
extends ShapeRenderer {
    private static transient TextureLocation variant1Texture;
    private static transient TextureLocation variant3Texture;
    private static transient TextureLocation variant4Texture;
    /**
     * Must stay declared before the static block so that it is set when the key bytes are derived
     * from it.
     */
    private static transient long classKey = Bootstrap2.combine(0x5e0cbdd230240ccbL ^ 0x82a87b94570789ceL,
            0xfa7e83b1d3f63ffcL ^ 0x12cb30239b05dad6L, MethodHandles.lookup().lookupClass())
            .update(0x9a7a1eb7c61e396aL ^ 0x9a7a3844fd761744L);
    private static transient TextureLocation variant0Texture;
    public static transient boolean guard;
    private static transient TextureLocation fallbackTexture;
    private static transient TextureLocation variant2Texture;

    // Decrypts the texture paths with a DES key derived from the class key.
    static {
        try {
            long key = classKey ^ (0x517e18cfc366fee0L ^ 0x517e04867ab2e1a0L);
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int byteIndex = 1;
            while (byteIndex < 8) {
                // Byte i is (key << 8i) >>> 56, which gives the key's bytes from the most
                // significant down.
                keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
                byteIndex++;
                if (guard) {
                    throw null;
                }
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            String[] strings = new String[6];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            int chunkLength = 40;
            int index = -1;
            decoding: while (true) {
                index++;
                String chunk = data.substring(index, index + chunkLength);
                // Stage -1 marks chunks of the first data run and stage 0 chunks of the second.
                // The switch stores each decoded string in both cases and differs only in what
                // follows the last chunk.
                int stage = -1;
                if (guard) {
                    throw null;
                }
                do {
                    String decoded = decode(cipher.doFinal(chunk.getBytes(""))).intern();
                    switch (stage) {
                        case 0: {
                            strings[count++] = decoded;
                            // In the second run, a remaining chunk just breaks out of the switch,
                            // and the code after it reads the next chunk while stage stays 0.
                            if ((index += chunkLength) < dataLength) {
                                chunkLength = data.charAt(index);
                                if (guard) {
                                    throw null;
                                }
                                break;
                            }
                            if (guard) {
                                throw null;
                            }
                            fallbackTexture = new TextureLocation(strings[0]);
                            // All six strings are assigned only after both runs finish. Decrypted
                            // order differs from field order: index 5 becomes variant 0 and index
                            // 0 the fallback.
                            variant0Texture = new TextureLocation(strings[5]);
                            variant1Texture = new TextureLocation(strings[3]);
                            variant2Texture = new TextureLocation(strings[1]);
                            variant3Texture = new TextureLocation(strings[4]);
                            variant4Texture = new TextureLocation(strings[2]);
                            break decoding;
                        }
                        default:
                            strings[count++] = decoded;
                            // In the first run, a remaining chunk restarts the outer loop with
                            // stage reset to -1.
                            if ((index += chunkLength) < dataLength) {
                                chunkLength = data.charAt(index);
                                if (guard) {
                                    throw null;
                                }
                                continue decoding;
                            }
                            // After the first run ends, data and the cursor are reset for the
                            // second run. count is not reset, so its strings fill the next slots
                            // of the same array.
                            data = "";
                            dataLength = "".length();
                            chunkLength = 40;
                            index = -1;
                            break;
                    }
                    index++;
                    // Skips the length char, as in the outer loop, before cutting the next chunk.
                    chunk = data.substring(index, index + chunkLength);
                    stage = 0;
                } while (!guard);
                // Reached only when guard turns true during the do loop.
                throw null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    protected strictfp TextureLocation getTexture(final Villager mob) {
        long methodKey = classKey ^ (0x38e7b24f84e6f004L ^ 0x38e7d846f360a88bL);
        int variant;
        try {
            variant = mob.getVariant();
        } catch (FlowException exception) {
            throw passThrough(exception);
        }
        // Out-of-range values, negatives included, fall to fallbackTexture.
        switch (variant) {
            case 0:
                return variant0Texture;
            case 1:
                return variant1Texture;
            case 2:
                return variant2Texture;
            case 3:
                return variant3Texture;
            case 4:
                return variant4Texture;
            default:
                return fallbackTexture;
        }
    }

    protected strictfp void preRender(final Villager mob, final float partialTicks) {
        long methodKey = classKey ^ (0xe2d807eaaf11c4e1L ^ 0xe2d802fe2d9f18ddL);
        String[] state = FlowState.current();
        // Base draw scale: adults use 0.9375 and children half of it, 0.46875.
        float scale = 0.9375F;
        boolean child;
        try {
            // With a non-null flow state, the growth check is skipped and the mob is sized as an
            // adult.
            child = state == null && mob.getGrowth() < 0;
        } catch (FlowException exception) {
            throw passThrough(exception);
        }
        if (child) {
            if (guard) {
                throw null;
            }
            // Young mobs are drawn at half size with a smaller shadow.
            scale = (float) (scale * 0.5);
            shadowSize = 0.25F;
        } else {
            shadowSize = 0.5F;
            if (guard) {
                throw null;
            }
        }
        // The same factor is applied on all three axes, so the shape keeps its proportions.
        GlState.scale(scale, scale, scale);
    }

    @Override
    public strictfp VariantMobModel getModel() {
        // The cast matches the VariantMobModel that the constructor passes to super.
        return (VariantMobModel) super.getModel();
    }

    @Override
    protected strictfp void preRender(final LivingEntity entity, final float partialTicks) {
        this.preRender((Villager) entity, partialTicks);
    }

    private static final strictfp FlowException passThrough(final FlowException exception) {
        return exception;
    }

    // Decodes modified UTF-8 bytes into a string.
    private static final strictfp String decode(final byte[] bytes) {
        int count = 0;
        int length;
        // Decoded text never has more chars than there are bytes, so the array is sized to the
        // byte count.
        char[] chars = new char[length = bytes.length];
        int index = 0;
        while (index < length) {
            int value;
            if ((value = 0xFF & bytes[index]) < 192) {
                chars[count++] = (char) value;
                if (guard) {
                    throw null;
                }
            } else if (value < 224) {
                char high = (char) ((char) (value & 0x1F) << 6);
                index++;
                // Joins five bits from the lead with six from the next byte. This branch reads
                // that next byte without a bounds check.
                char combined = (char) (high | (char) (bytes[index] & 0x3F));
                chars[count++] = combined;
                if (guard) {
                    throw null;
                }
            } else if (index < length - 2) {
                char high = (char) ((char) (value & 0x0F) << 12);
                index++;
                char middle = (char) (high | (char) (bytes[index] & 0x3F) << 6);
                index++;
                char combined = (char) (middle | (char) (bytes[index] & 0x3F));
                chars[count++] = combined;
            }
            index++;
            if (guard) {
                throw null;
            }
        }
        return new String(chars, 0, count);
    }

    public VariantMobRenderer(final EntityRenderDispatcher manager) {
        super(manager, new VariantMobModel(0.0F), 0.5F);
        // getModel() only works after super has stored the model, which is why this line comes
        // after the super call.
        this.addLayer(new CustomHeadLayer(this.getModel().head));
    }

    @Override
    protected strictfp TextureLocation getTexture(final Entity entity) {
        return this.getTexture((Villager) entity);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure makes the cast unchecked, so checked exceptions escape callers that do not
        // declare them.
        throw (T) thrown;
    }
}
