/*
 * Renders a shape layer whose texture depends on the entity's mode and which shrinks child
 * entities. When the class loads, its static block derives a DES key from sl, decrypts encoded
 * chunks into four texture paths and stores them in static fields. selectTexture later reads those
 * fields. preRenderCallback runs the base scaling first and then adds a child-only scale.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.TextureLocation;
import game.LivingEntity;
import render.GlState;
import __.ShapeRenderer;
import core.ReportedException;

public final class ArmorLayer extends ShapeRenderer {
    /**
     * When this flag is true, each check against it throws a NullPointerException through "throw
     * null".
     */
    public static transient boolean disabled38;

    /**
     * Assigned once by the static initializer and only read afterwards, by selectTexture.
     */
    private static transient TextureLocation bodyTexture;
    private static transient TextureLocation emptyTexture;
    private static transient TextureLocation outerTexture;
    private static transient TextureLocation innerTexture;
    /**
     * This declaration must come before the static block, because Java runs static initializers in
     * textual order and the block reads sl to build its key.
     */
    private static transient long sl = Bootstrap2.combine(0x7cb51909b1170bd9L ^ 0xcf49b6bbb981dbd6L,
            0xc6412426a2b71fa9L ^ 0x2a254520fdc432f7L, MethodHandles.lookup().lookupClass())
            .update(0x7cce6c2e58ac70cL ^ 0x7cc20bd1dd7ea25L);

    // Decrypts the texture paths with a DES key derived from sl.
    static {
        try {
            // Each context mixes sl with its own constant, so every key is derived from the single
            // sl value.
            long keyBits = sl ^ (0xec6b772e5d71ac29L ^ 0xec6b7ac2682029abL);
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // The long is split big-endian: byte 0 holds the top eight bits.
            keyBytes[0] = (byte) (keyBits >>> 56);
            int keyIndex = 1;
            while (keyIndex < 8) {
                // For index i, shifting left by i*8 drops the higher bytes, and the unsigned shift
                // right by 56 keeps the next one. For example, i=1 picks bits 55 to 48.
                keyBytes[keyIndex] = (byte) (keyBits << keyIndex * 8 >>> 56);
                keyIndex++;
                if (disabled38) {
                    throw null;
                }
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            String[] strings = new String[4];
            int count = 0;
            String data = "";
            int length = data.length();
            // The first chunk is 32 chars long. Each later length is read from the char that
            // follows the previous chunk. offset starts at -1 so that the increment at the top of
            // the loop makes it 0.
            int chunkLength = 32;
            int offset = -1;
            decode: while (true) {
                offset++;
                String chunk = data.substring(offset, offset + chunkLength);
                int stage = -1;
                if (disabled38) {
                    throw null;
                }
                do {
                    String decoded = decodeUtf8(cipher.doFinal(chunk.getBytes(""))).intern();
                    // Stage -1 handles chunks of the first data string. When that string is
                    // exhausted, data is reset, stage becomes 0 and the chunks that follow are
                    // handled by case 0. When those run out, the fields are assigned and the loop
                    // exits.
                    switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < length) {
                            chunkLength = data.charAt(offset);
                            if (disabled38) {
                                throw null;
                            }
                            break;
                        }
                        if (disabled38) {
                            throw null;
                        }
                        // The decoded strings are not stored in field order: index 1 is the body
                        // texture, index 3 the empty one, index 2 the outer one and index 0 the
                        // inner one.
                        bodyTexture = new TextureLocation(strings[1]);
                        emptyTexture = new TextureLocation(strings[3]);
                        outerTexture = new TextureLocation(strings[2]);
                        innerTexture = new TextureLocation(strings[0]);
                        break decode;
                    default:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < length) {
                            chunkLength = data.charAt(offset);
                            if (disabled38) {
                                throw null;
                            }
                            continue decode;
                        }
                        data = "";
                        length = data.length();
                        chunkLength = 32;
                        offset = -1;
                        break;
                    }
                    offset++;
                    chunk = data.substring(offset, offset + chunkLength);
                    stage = 0;
                } while (!disabled38);
                throw null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decodes modified UTF-8 bytes into a string.
    private static strictfp String decodeUtf8(final byte[] bytes) {
        int count = 0;
        int length;
        // The char array is sized to the byte count because every char consumes at least one byte;
        // count then trims the result.
        char[] chars = new char[length = bytes.length];
        int index = 0;
        while (index < length) {
            int first;
            if ((first = 0xFF & bytes[index]) < 0xC0) {
                chars[count++] = (char) first;
                if (disabled38) {
                    throw null;
                }
            } else if (first < 0xE0) {
                // For a two-byte sequence such as 0xC3 0xA9, (0x03 << 6) | 0x29 gives 0xE9.
                char high = (char) ((char) (first & 0x1F) << 6);
                index++;
                char combined = (char) (high | (char) (bytes[index] & 0x3F));
                chars[count++] = combined;
                if (disabled38) {
                    throw null;
                }
            } else if (index < length - 2) {
                char high = (char) ((char) (first & 0x0F) << 12);
                index++;
                char middle = (char) (high | (char) (bytes[index] & 0x3F) << 6);
                index++;
                char combined = (char) (middle | (char) (bytes[index] & 0x3F));
                chars[count++] = combined;
            }
            index++;
            if (disabled38) {
                throw null;
            }
        }
        return new String(chars, 0, count);
    }

    public ArmorLayer(EntityRenderDispatcher renderContext, ModelBase model, float scale) {
        super(renderContext, model, scale);
    }

    protected strictfp TextureLocation selectTexture(LivingEntity entity) {
        long key = sl ^ (0x90b789098ad3f589L ^ 0x90b790161d73bbbfL);
        try {
            // Modes 1, 2 and 3 select their own textures; any other value, including 0 or a
            // negative number, falls back to emptyTexture.
            switch (entity.getMode()) {
            case 1:
                return bodyTexture;
            case 2:
                return outerTexture;
            case 3:
                return innerTexture;
            default:
                return emptyTexture;
            }
        } catch (ReportedException e) {
            throw asRenderException(e);
        }
    }

    @Override
    protected strictfp void preRenderCallback(LivingEntity entity, float partialTick) {
        // This delegates to renderLayer, which calls the superclass callback directly rather than
        // this override, so the two methods cannot recurse into each other.
        renderLayer((LivingEntity) entity, partialTick);
    }

    protected strictfp void renderLayer(LivingEntity entity, float partialTick) {
        long key = sl ^ (0xeb0be923d9ac7c66L ^ 0xeb0b85dd291a1ec6L);
        try {
            super.preRenderCallback(entity, partialTick);
            // Adults keep only the base scaling. Children are additionally scaled to 0.8 on every
            // axis.
            if (!entity.isChild()) {
                return;
            }
            GlState.scale(0.8F, 0.8F, 0.8F);
        } catch (ReportedException e) {
            throw asRenderException(e);
        }
        if (disabled38) {
            throw null;
        }
    }

    @Override
    protected strictfp TextureLocation getTexture(Entity renderable) {
        // The cast throws ClassCastException if the entity is not a LivingEntity.
        return selectTexture((LivingEntity) renderable);
    }

    private static strictfp ReportedException asRenderException(final ReportedException e) {
        return e;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
