/*
 * Plays a looping sound that follows a Guardian. Each update copies the owner's position into the
 * sound and sets volume and pitch from owner.sampleRatio. The sound is marked done when
 * FlowState.current() returns non-null, or the owner is removed or not ready. The static
 * initializer decrypts the sound name once, before any constructor reads soundName, and setting
 * abortFlag2 makes the guarded steps throw a NullPointerException.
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
import game.MovingSound;
import game.Guardian;

final public class FollowingSound extends MovingSound {
    public static transient boolean abortFlag2;
    private static transient String soundName;
    /**
     * Field initializers run in textual order, so rstar is set before the static block derives the
     * DES key from it.
     */
    private static transient long rstar = Bootstrap2.combine(0xded387273e50ea94L ^ 0x3548a6a1f4d67954L,
            0x9e9c14034856353bL ^ 0xe34beb80892f2bd7L, MethodHandles.lookup().lookupClass())
            .update(0x7a54dc19a5ea7049L ^ 0x7a544a711a1eb3c9L);

    // Decrypts the sound name with a DES key derived from the class key
    static {
        try {
            final long key = rstar ^ (0x7799a7552ab7a31eL ^ 0x7799d71e8f980e69L);
            Cipher shrek = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // The key's eight bytes are packed most significant first, and the IV is eight zero
            // bytes.
            shrek.init(Cipher.DECRYPT_MODE,
            SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[] { (byte) (key >>> 56), (byte) (key << 1 * 8 >>> 56), (byte) (key << 2 * 8 >>> 56), (byte) (key << 3 * 8 >>> 56), (byte) (key << 4 * 8 >>> 56), (byte) (key << 5 * 8 >>> 56), (byte) (key << 6 * 8 >>> 56), (byte) (key << 7 * 8 >>> 56) })),
            new IvParameterSpec(new byte[8]));
            if (abortFlag2) throw null;
            String milestone = decodeChars(shrek.doFinal(""
            .getBytes("ISO-8859-1"))).intern();
            if (abortFlag2) throw null;
            soundName = milestone;
            if (abortFlag2) throw null;
        }
        catch (Throwable t) {
            // Lets checked cryptography exceptions leave the initializer undeclared; the JVM wraps
            // any non-Error throwable in ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    private transient Guardian owner;
    public FollowingSound(final Guardian owner) {
        super(new TextureLocation(soundName));
        this.owner = owner;
        mode = Sound.Mode.DEFAULT;
        looping = true;
        loopDelay = 0;
    }

    // Decodes one, two or three byte sequences into chars; an incomplete trailing sequence is skipped
    private static final strictfp String decodeChars(final byte[] rra) {
        int n = 0;
        final char[] str = new char[rra.length];
        for (int i = 0; i < rra.length; i++) {
            final int r = 0xFF & rra[i];
            // Bytes below 0xC0, including 0x80 to 0xBF, each become one char directly.
            if (r < 0xC0) {
                str[n++] = (char) r;
                if (abortFlag2) throw null;
            }
            else if (r < 0xE0) {
                // For example, 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                str[n++] = (char) (((r & 0x1F) << 6) | ((char) rra[++i] & 0x3F));
                if (abortFlag2) throw null;
            }
            else if (i < rra.length - 2) {
                str[n++] = (char) (((r & 0x0F) << 12) | (((char) rra[++i] & 0x3F) << 6) | ((char) rra[++i] & 0x3F));
            }
            if (abortFlag2) throw null;
        }

        // n never exceeds the input length, so str always has room.
        return new String(str, 0, n);
    }

    private static final strictfp FlowException passThrough(final FlowException t) {
        return t;
    }

    @Override
    public strictfp void update() {
        final String[] rra = FlowState.current();
        try {
            // owner.removed is read only when no flow state is pending.
            if (rra != null || owner.removed) {
                done = true;
                return;
            }
            if (abortFlag2) throw null;
            if (!owner.isReady()) {
                done = true;
                return;
            }
            if (abortFlag2) throw null;
            x = (float) owner.posX;
            y = (float) owner.posY;
            z = (float) owner.posZ;
            final float level = owner.sampleRatio(0.0F);
            // For example, a level of 0.5 gives a volume of 0.25 and a pitch of 0.95.
            volume = 0.0F + 1.0F * level * level;
            pitch = 0.7F + 0.5F * level;
        }
        catch (final FlowException t) {
            throw passThrough(t);
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable propagates unchanged, and
        // the return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
