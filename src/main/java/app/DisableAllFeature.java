/*
 * Defines a module whose finish switches off every other active feature in Client.features and
 * then flips its own state. Its display name is decrypted in the static initializer with a DES key
 * built from key43, then passed to the superclass along with 211. The done flag is set by finish
 * and cleared by reset, and it gates the toggling.
 */
package app;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import mod.core.Module;
import mod.core.Client;

public final class DisableAllFeature extends Module {

    transient boolean done;
    public transient static boolean faulted;
    private static transient String label;
    /**
     * Derived once per class load from Bootstrap2 using this class's lookup; the static
     * initializer mixes it with its own constant to get the key material.
     */
    private static transient long key43 = Bootstrap2.combine(0x21923d67c51d180L ^ 0x66085f8df9a319b9L, 0xb1091dc2d45155edL ^ 0x3c6b60fe43493360L, MethodHandles.lookup().lookupClass()).update(0x293953b9148227ceL ^ 0x29390150a6f0ba86L);

    public DisableAllFeature() {
        super(label, 211, Category.GENERAL);
        final long normalizer = key43 ^ (0xcb8e9f867f60e356L ^ 0xcb8ee18a2739fe89L);
    }

    @Override
    public strictfp void finish() {
        final long normalizer = key43 ^ (0xe76ff4d3bffd323cL ^ 0xe76fe70d3beceda4L);
        final String[] keys = FlowState.current();
        done = true;
        final Iterator iterator = Client.features.iterator();
        // without keys every step asks the iterator for a next element first
        boolean checkNext = keys == null;
        while (true) {
            boolean proceed;
            if (checkNext) {
                proceed = iterator.hasNext();
            } else {
                final Module feature = (Module) iterator.next();
                proceed = done;
                if (keys == null) {
                    // switch off every other active feature
                    if (done) {
                        final boolean active = feature.check();
                        if (faulted) {
                            throw null;
                        }
                        if (active) {
                            // Skips this module here, so it is flipped exactly once, after the
                            // loop.
                            final boolean self = feature.equals(this);
                            if (faulted) {
                                throw null;
                            }
                            if (!self) {
                                feature.toggle();
                                if (faulted) {
                                    throw null;
                                }
                            }
                        }
                    }
                    checkNext = true;
                    continue;
                }
            }
            if (!proceed) {
                // Reached when hasNext is false: the parent's finish runs first, then this module
                // flips its own state.
                super.finish();
                toggle();
                if (keys == null) {
                    return;
                }
                checkNext = true;
                continue;
            }
            checkNext = false;
        }
    }

    @Override
    public strictfp void reset() {
        done = false;
    }

    static {
        try {
            final long normalizer = key43 ^ (0xbf4947fbf5397d58L ^ 0xbf49735e15f806ffL);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            // Splits normalizer into eight bytes, most significant first, so 0x0102030405060708
            // gives 01, 02, up to 08; shifting left by i*8 and then right by 56 keeps byte i.
            keyBytes[0] = (byte) (normalizer >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (normalizer << i * 8 >>> 56);
            }
            cipher.init(
                Cipher.DECRYPT_MODE,
                factory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8])
            );
            // The decrypted bytes are decoded and interned into label, which the constructor
            // passes as the module name; any failure becomes an ExceptionInInitializerError, so
            // the class cannot be used.
            label = (decodeChars(cipher.doFinal("".getBytes("ISO-8859-1")))).intern();
        } catch (final Exception fault) {
            throw new ExceptionInInitializerError(fault);
        }
    }

    /**
     * Bytes below 0xC0 map to one char each, a lead byte from 0xC0 to 0xDF joins its five low bits
     * with six bits of the next byte, and a higher lead joins four, six and six bits when two
     * bytes follow; for example 0xC3 0xA9 gives (0x03<<6)|0x29 = 0xE9. Output never exceeds input,
     * so one slot per byte suffices and c counts the chars written.
     */
    private static final strictfp String decodeChars(final byte[] data) {
        int c = 0, n;
        final char[] chars = new char[n = data.length];
        for (int i = 0; i < n; i++) {
            final int unit = data[i] & 0xFF;
            if (unit < 0xC0) {
                chars[c++] = (char) unit;
            } else if (unit < 0xE0) {
                char ch = (char) ((unit & 0x1F) << 6);
                chars[c++] = (char) (ch | (char) (data[++i] & 0x3F));
            } else if (i < n - 2) {
                char ch = (char) ((unit & 0x0F) << 12);
                ch |= (char) ((data[++i] & 0x3F) << 6);
                chars[c++] = (char) (ch | (char) (data[++i] & 0x3F));
            }
        }
        return new String(chars, 0, c);
    }
}
