/*
 * Draws a progress screen that shows a title text on one line and a label followed by a percentage
 * on the line below, redrawn on every frame. The listener calls feed it: resetProgress stores the
 * title and sets the label to defaultLabel, setLabel also sets progress back to zero, and
 * setProgress only stores the number. flush marks the work finished, after which render stops
 * drawing and asks the client to close the screen when it is not busy. defaultLabel is set once,
 * in the static initializer, by decrypting and decoding a string.
 */
package client;

import common.FlowException;
import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class ProgressScreen extends Screen implements ProgressListener {
    /**
     * Text drawn before the percentage on the second line; starts empty and is replaced through
     * setLabel.
     */
    private transient String label;
    private static transient String defaultLabel;
    public static transient boolean aborted;
    /**
     * Title drawn on the first line; stays empty until showTitle or resetProgress supplies one.
     */
    private transient String text = "";
    /**
     * Computed once at class load from constants and this class; the static initializer XORs it
     * with another constant to form the DES key.
     */
    private static transient long seed = Bootstrap2.combine(0xe8b330198cab692eL ^ 0x5aa3aecee0015c58L,
            0xda62c159b80f3e9aL ^ 0xd01ec0ecbbd8d274L, MethodHandles.lookup().lookupClass())
            .update(0x6d1b922bb6560959L ^ 0x6d1b2ef92da5acb0L);
    /**
     * Percentage as given by setProgress; it is drawn as it stands, with no clamping to 0..100.
     */
    private transient int progress;
    /**
     * Set by flush and never cleared in this class, so every later render takes the close path
     * instead of drawing.
     */
    private transient boolean flushed;

    public ProgressScreen() {
        super();
        this.label = "";
    }

    @Override
    public strictfp void showTitle(final String text) {
        // Delegates to resetProgress, so a new title also resets the label and the progress.
        this.resetProgress(text);
    }

    @Override
    public strictfp void flush() {
        this.flushed = true;
    }

    @Override
    public strictfp void resetProgress(final String text) {
        this.text = text;
        // Going through setLabel also sets progress to zero, so a new title always starts at
        // "defaultLabel 0%".
        this.setLabel(defaultLabel);
    }

    @Override
    public strictfp void setProgress(final int n) {
        this.progress = n;
    }

    @Override
    public strictfp void render(final int n, final int n2, final float n3) {
        // Drawing happens only when this returns null; otherwise the block is skipped and only
        // super.render runs.
        String[] flags = FlowState.current();
        try {
            if (flags == null) {
                if (this.flushed) {
                    if (aborted) {
                        throw null;
                    }
                    // once finished, close this screen unless the client is still busy
                    if (!this.client.isBusy()) {
                        this.client.displayScreen((Screen) null);
                    }
                    return;
                }
                this.drawBackground();
                // Both lines are centred on width/2 in colour 0xFFFFFF, the title at y 70 and the
                // label line at y 90; for example, label "Loading" with progress 45 is drawn as
                // "Loading 45%".
                this.drawCenteredText(this.text, this.width / 2, 70, 16777215);
                this.drawCenteredText(new StringBuilder(String.valueOf(this.label)).append(" ").append(this.progress)
                        .append("%").toString(), this.width / 2, 90, 16777215);
            }
        } catch (FlowException e) {
            throw passThrough(e);
        }
        // Runs after this screen's own text, except when the flushed branch has already returned.
        super.render(n, n2, n3);
    }

    @Override
    public strictfp void setLabel(final String label) {
        this.label = label;
        // Zeroing here keeps a new label from showing the percentage left over from the previous
        // step.
        this.setProgress(0);
    }

    private static final strictfp FlowException passThrough(final FlowException t) {
        // Returns its argument unchanged, so the catch block rethrows the same exception.
        return t;
    }

    // decodes 1-, 2- and 3-byte sequences into chars
    private static final strictfp String decodeBytes(final byte[] array) {
        int n = 0;
        int length;
        final char[] array2 = new char[length = array.length];
        int n2 = 0;
        while (n2 < length) {
            final int n3;
            // A byte below 192 becomes one char with the same value, so ASCII and 0x80..0xBF pass
            // through unchanged.
            if ((n3 = 255 & array[n2]) < 192) {
                array2[n++] = (char) n3;
                if (aborted) {
                    throw null;
                }
            } else if (n3 < 224) {
                // Two-byte form: the low 5 bits of the lead byte and the low 6 bits of the next
                // byte; 0xC3 0xA9 gives (3<<6)|0x29 = 233.
                char c = (char) ((char) (n3 & 31) << 6);
                ++n2;
                c = (char) (c | (char) (array[n2] & 63));
                array2[n++] = c;
                if (aborted) {
                    throw null;
                }
            } else if (n2 < length - 2) {
                // 0xE2 0x82 0xAC gives (2<<12)|(2<<6)|0x2C = 8364.
                char c = (char) ((char) (n3 & 15) << 12);
                ++n2;
                c = (char) (c | (char) (array[n2] & 63) << 6);
                ++n2;
                c = (char) (c | (char) (array[n2] & 63));
                array2[n++] = c;
            }
            ++n2;
            if (aborted) {
                throw null;
            }
        }
        // n counts the chars written, which falls below the array length whenever multi-byte
        // sequences are present.
        return new String(array2, 0, n);
    }

    static {
        try {
            long key = seed ^ (0x8154641c5fc24de4L ^ 0x81541337511270ecL);
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
            // DES key bytes are taken from the derived key, most significant byte first
            final byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < 8) {
                // Shifting left by i*8 and then right by 56 isolates byte i; a key of
                // 0x0102030405060708 yields bytes 01 through 08.
                array[i] = (byte) (key << i * 8 >>> 56);
                ++i;
                if (aborted) {
                    throw null;
                }
            }
            instance.init(Cipher.DECRYPT_MODE, instance2.generateSecret(new DESKeySpec(array)),
                    new IvParameterSpec(new byte[8]));
            if (aborted) {
                throw null;
            }
            // ISO-8859-1 maps each char to one byte; the decrypted bytes are decoded to chars and
            // interned before being stored in defaultLabel.
            final String s = decodeBytes(instance.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (aborted) {
                throw null;
            }
            defaultLabel = s;
            if (aborted) {
                throw null;
            }
        } catch (Throwable t) {
            // Any failure, checked or not, is rethrown unchanged, so class initialization fails
            // and defaultLabel stays unset.
            throw sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so the original Throwable is thrown without
        // declaring it; the return type only lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
