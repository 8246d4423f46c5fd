package render;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.ModelBase;
import client.TextureLocation;
import __.EntityRenderDispatcher;
import __.ShapeRenderer;
import __.Entity;
import game.LivingEntity;
import game.Wolf;

/**
 * Draws a Wolf through ShapeRenderer: it picks one of three textures and can dim the colour first.
 * The static initializer decrypts three strings once, at class load, into the texture fields, and
 * getTexture only reads them afterwards. The Entity and LivingEntity overrides cast to Wolf and
 * forward to the typed overloads, and render sets the tint before handing off to super.render.
 * Both render and getTexture call FlowState.current(), and a non-null result changes what they do.
 * The constructor adds an OverlayLayer that is bound to this renderer.
 */
public final class TintedAnimalRenderer
extends ShapeRenderer {
    /**
     * Checked at many points below: while it is true, each check runs throw null, which raises a
     * NullPointerException.
     */
    public static transient boolean guard;
    private static transient TextureLocation hostileTexture;
    private static transient TextureLocation defaultTexture;
    /**
     * Static initializers run in source order, so this key is computed before the static block
     * below uses it to build the DES key.
     */
    private static transient long classKey = Bootstrap2.combine(0x9e5ba59e2a30019eL ^ 0x55c18135e3638ee3L,
            0xd8c5a7e153ac4afdL ^ 0x3ec6d804aaff26aL, MethodHandles.lookup().lookupClass())
            .update(0xbb9b053430ad3195L ^ 0xbb9b431d45ed6394L);
    private static transient TextureLocation tamedTexture;

    // Decrypts the texture paths with a DES key derived from the class key.
    static {
        try {
            long key = classKey ^ (0x6e833fbe2672c33aL ^ 0x6e833ee1a682c1daL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key big-endian: byte i is (key << 8i) >>> 56, so byte 0 is the top
            // 8 bits and byte 7 the lowest.
            keyBytes[0] = (byte) (key >>> 56);
            int byteIndex = 1;
            while (byteIndex < 8) {
                keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
                byteIndex++;
                if (guard) {
                    throw null;
                }
            }
            // CBC with an all-zero IV, so each chunk is decrypted on its own with no chaining
            // state carried between chunks.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            String[] strings = new String[3];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            // The first chunk is a fixed 40 characters long. Each later chunk is preceded by one
            // char holding its length.
            int chunkLength = 40;
            int index = -1;
            while (true) {
                index++;
                // Index was advanced past the length char, so for example after the first chunk
                // index goes 40 -> 41 and the chunk is substring(41, 41 + length).
                String chunk = data.substring(index, index + chunkLength);
                if (guard) {
                    throw null;
                }
                // The chunk chars are turned back into raw bytes one to one with ISO-8859-1, then
                // decrypted and decoded, and the result is interned.
                String decoded = decode(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (guard) {
                    throw null;
                }
                strings[count++] = decoded;
                // Stops once the cursor reaches the end of data; otherwise the char at the cursor
                // gives the next chunk length.
                if ((index += chunkLength) >= dataLength) {
                    break;
                }
                chunkLength = data.charAt(index);
                if (guard) {
                    throw null;
                }
            }
            if (guard) {
                throw null;
            }
            // The decrypted order differs from field order: index 1 is the default texture, 0 the
            // tamed one and 2 the hostile one.
            defaultTexture = new TextureLocation(strings[1]);
            tamedTexture = new TextureLocation(strings[0]);
            hostileTexture = new TextureLocation(strings[2]);
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions, such as cipher failures, leave the static block
            // unwrapped.
            throw rethrow(thrown);
        }
    }

    public strictfp void render(final Wolf animal, final double x, final double y,
            final double z, final float yaw, final float partialTicks) {
        // The result is never read in this method.
        long methodKey = classKey ^ (0xdd903f5c2eb869c6L ^ 0xdd902ca40c503028L);
        String[] state = FlowState.current();
        boolean shaded;
        try {
            // With a non-null flow state the wolf is not drawn at all, not even by super.render.
            if (state != null) {
                return;
            }
            shaded = animal.isShaded();
        } catch (FlowException exception) {
            throw passThrough(exception);
        }
        if (shaded) {
            if (guard) {
                throw null;
            }
            // The grey level is the product of the two factors, so for example 0.8 * 0.5 sets the
            // colour to 0.4, 0.4, 0.4.
            float brightness = animal.getBrightness(partialTicks) * animal.getShadeFactor(partialTicks);
            GlState.color(brightness, brightness, brightness);
        }
        super.render(animal, x, y, z, yaw, partialTicks);
    }

    @Override
    public strictfp void render(final Entity entity, final double x, final double y,
            final double z, final float yaw, final float partialTicks) {
        // Entities that are not a Wolf raise a ClassCastException here.
        this.render((Wolf) entity, x, y, z, yaw, partialTicks);
    }

    // Decodes modified UTF-8 bytes into a string.
    private static final strictfp String decode(final byte[] bytes) {
        int count = 0;
        int length;
        char[] chars = new char[length = bytes.length];
        int index = 0;
        while (index < length) {
            int value;
            // Bytes below 192 are copied as single chars. Lead bytes 192-223 start a two-byte
            // form, and 224 and above start a three-byte form.
            if ((value = 0xFF & bytes[index]) < 192) {
                chars[count++] = (char) value;
                if (guard) {
                    throw null;
                }
            } else if (value < 224) {
                char high = (char) ((char) (value & 0x1F) << 6);
                index++;
                // Five bits from the lead and six from the next byte, so for example 0xC3 0xA9
                // gives (0x03 << 6) | 0x29 = 0xE9.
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
                // Four, six and six bits, so for example 0xE2 0x82 0xAC gives 0x2000 | 0x80 | 0x2C
                // = 0x20AC.
                char combined = (char) (middle | (char) (bytes[index] & 0x3F));
                chars[count++] = combined;
            }
            index++;
            if (guard) {
                throw null;
            }
        }
        // Multi-byte forms give fewer chars than bytes, so only the first count slots are used.
        return new String(chars, 0, count);
    }

    @Override
    protected strictfp float getAnimationProgress(final LivingEntity entity, final float partialTicks) {
        return this.getAnimationProgress((Wolf) entity, partialTicks);
    }

    @Override
    protected strictfp TextureLocation getTexture(final Entity entity) {
        return this.getTexture((Wolf) entity);
    }

    public TintedAnimalRenderer(final EntityRenderDispatcher manager, final ModelBase model, final float shadow) {
        super(manager, model, shadow);
        // Needs the super constructor to have run first, because the layer is handed this fully
        // built renderer.
        this.addLayer(new OverlayLayer(this));
    }

    protected strictfp float getAnimationProgress(final Wolf animal, final float partialTicks) {
        return animal.getAnimationValue();
    }

    /**
     * Returns the same exception so the caller can write throw passThrough(e).
     */
    private static final strictfp FlowException passThrough(final FlowException exception) {
        return exception;
    }

    protected strictfp TextureLocation getTexture(final Wolf animal) {
        long methodKey = classKey ^ (0xaa5699b5a61b8684L ^ 0xaa5681db114fc34cL);
        String[] state = FlowState.current();
        boolean selected;
        try {
            selected = animal.isTamed();
        } catch (FlowException exception) {
            throw passThrough(exception);
        }
        // Without a flow state, a tamed wolf takes the tamed texture and the others are then
        // tested for hostility. With a flow state, the isTamed result alone picks between the
        // hostile and default textures.
        if (state == null) {
            if (selected) {
                if (guard) {
                    throw null;
                }
                TextureLocation texture = tamedTexture;
                if (guard) {
                    throw null;
                }
                return texture;
            }
            selected = animal.isHostile();
        }
        if (selected) {
            TextureLocation texture = hostileTexture;
            if (guard) {
                throw null;
            }
            return texture;
        }
        return defaultTexture;
    }

    /**
     * The cast to T is erased, so any Throwable, checked ones included, is thrown as it is; the
     * return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
