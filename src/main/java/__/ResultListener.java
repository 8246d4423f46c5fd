/*
 * Records the outcome of an HTTP request in a shared map and wakes any threads waiting on that
 * map: a failure stores the exception and a success stores the response, each under its own key
 * string. The key strings are held as DES-CBC ciphertext. The static initializer decrypts a
 * length-prefixed table into `strings`, and `decryptString` later decrypts single entries on
 * demand, caching each result by slot. Both derive their 8-byte DES keys from the class-wide `key`
 * value XORed with a per-call constant, and the shared map doubles as the lock and wait/notify
 * monitor.
 */
package __;

import common.Bootstrap2;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.net.HttpURLConnection;

final class ResultListener implements app.ResultListener {

    /**
     * Class-wide base value; every seed in this class is this value XORed with a constant.
     */
    private static transient long key = Bootstrap2.combine(0x42155ac7c3dd00beL ^ 0x7f3ddac615be10d3L,
            0xb1abc7522616c7ddL ^ 0x84c400d7aa4fe14bL, ResultListener.class)
            .update(0xcb219845596b01f6L ^ 0xcb21dd095b72d98cL);

    static {
        try {
            threadCache = new HashMap<>(13);

            final long seed = key ^ (0xfa6d13be0597d08bL ^ 0xfa6d0fb85c00eac1L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = Cipher.DECRYPT_MODE;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            // The seed is split most-significant byte first: 0x0102030405060708 yields bytes 01,
            // 02, …, 08, because shifting left by index*8 and then right by 56 isolates byte
            // index.
            keyBytes[0] = (byte) (seed >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (seed << index * 8 >>> 56);
                // Setting the public `aborted` flag makes `throw null` raise a
                // NullPointerException, which ends the initializer.
                if (ResultListener.aborted) {
                    throw null;
                }
            }
            // Each `doFinal` call resets the cipher to this state, so one initialized instance can
            // decrypt every chunk in turn.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The table is stored as length-prefixed chunks that each get decrypted once here.
            final String[] parts = new String[2];
            int count = 0;
            final String data = "";
            final int length = "".length();
            // The first chunk is 32 characters long; each later chunk's length is the character
            // stored just before it.
            int chunkLength = 32;
            int offset = -1;
            while (true) {
                offset++;
                final String chunk = data.substring(offset, offset + chunkLength);
                if (ResultListener.aborted) {
                    throw null;
                }
                final String decoded = decodeBytes(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (ResultListener.aborted) {
                    throw null;
                }
                parts[count++] = decoded;
                if ((offset += chunkLength) >= length) {
                    break;
                }
                // The length character sits at `offset`, and the `offset++` at the top of the loop
                // then skips past it.
                chunkLength = data.charAt(offset);
                if (ResultListener.aborted) {
                    throw null;
                }
            }
            strings = parts;

            resultCache = new String[2];
            if (ResultListener.aborted) {
                throw null;
            }
        } catch (Throwable thrown) {
            // Any failure surfaces unchecked; thrown from a static initializer, a non-Error is
            // wrapped in ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Map supplied by the constructor and shared with the caller; it is also the monitor waiting
     * threads use.
     */
    private transient Map results;

    public static transient boolean aborted;

    /**
     * Encrypted table entries, indexed by the slot `decryptString` computes.
     */
    private static transient String[] strings;
    /**
     * Per-thread cipher objects keyed by thread id, since a Cipher instance must not be shared
     * between threads.
     */
    private static transient Map threadCache;

    /**
     * Decrypted strings by slot; null until first requested.
     */
    private static transient String[] resultCache;


    @Override
    public strictfp void onFailure(final HttpURLConnection request, final Exception error) {
        final long seed = key ^ (0x267f57640f92e343L ^ 0x267f5b4a7907b10bL);
        // Holding the monitor is required for `notifyAll`, which otherwise throws
        // IllegalMonitorStateException, and it makes the `put` visible to the woken threads.
        synchronized (results) {
            this.results.put(decryptString(359791991 ^ 359772425, 0xf8271303c69defd1L ^ 0x8d23734dd85b9e07L ^ seed), error);
            this.results.notifyAll();
        }
        if (aborted) {
            throw null;
        }
    }

    @Override
    public strictfp void onSuccess(final HttpURLConnection request, final WebResponse response) {
        final long seed = key ^ (0xbe935435450f7e45L ^ 0xbe9353732015e191L);
        synchronized (this.results) {
            this.results.put(decryptString(-442706322 ^ -442705073, 0x753f8ae54f245L ^ 0x7081e3d862590f51L ^ seed),
                    response);

            this.results.notifyAll();
        }
        if (aborted) {
            throw null;
        }
    }

    // Decodes modified UTF-8 bytes into a string.
    private static final strictfp String decodeBytes(final byte[] bytes) {
        int count = 0;
        final int length;
        // One char per byte is the upper bound, because every char consumes at least one byte.
        final char[] chars = new char[length = bytes.length];
        int index = 0;
        while (index < length) {
            final int value;
            // Values below 0xC0 are copied unchanged, including stray continuation bytes
            // 0x80–0xBF.
            if ((value = 0xFF & bytes[index]) < 0xC0) {
                chars[count++] = (char) value;
                if (aborted) {
                    throw null;
                }
            } else if (value < 0xE0) {
                // Two-byte form: 0xC3 0xA9 gives (0x03<<6)|0x29 = 0xE9.
                final char high = (char) ((char) (value & 0x1F) << 6);
                index++;
                final char combined = (char) (high | (char) (bytes[index] & 0x3F));
                chars[count++] = combined;
                if (aborted) {
                    throw null;
                }
            } else if (index < length - 2) {
                final char high = (char) ((char) (value & 0x0F) << 12);
                index++;
                final char middle = (char) (high | (char) (bytes[index] & 0x3F) << 6);
                index++;
                final char combined = (char) (middle | (char) (bytes[index] & 0x3F));
                chars[count++] = combined;
            }
            index++;
            if (aborted) {
                throw null;
            }
        }
        // Only the `count` chars actually filled are returned.
        return new String(chars, 0, count);
    }


    ResultListener(final Map results) {
        this.results = results;
    }


    private static final strictfp String decryptString(final int index, final long seed) {
        try {
            // The slot mixes the index with the low 15 bits of the seed, so callers pass matched
            // pairs of index and seed.
            final int slot = index ^ (int) (seed & 0x7FFF) ^ 28248;

            if (resultCache[slot] == null) {
                Object[] cipherParts;
                cached:
                {
                    try {
                        final Long threadId = Thread.currentThread().getId();
                        cipherParts = (Object[]) threadCache.get(threadId);
                        if (cipherParts != null) {
                            break cached;
                        }
                        cipherParts = new Object[3];
                        cipherParts[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipherParts[1] = SecretKeyFactory.getInstance("DES");
                        cipherParts[2] = new IvParameterSpec(new byte[8]);
                        threadCache.put(threadId, cipherParts);
                    } catch (Exception e) {
                        // Lookup failures are wrapped and then rethrown unchecked by the outer
                        // catch.
                        throw new RuntimeException("", e);
                    }
                    if (aborted) {
                        throw null;
                    }
                }

                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (seed >>> 56);
                for (int position = 1; position < 8; position++) {
                    keyBytes[position] = (byte) (seed << position * 8 >>> 56);
                    if (aborted) {
                        throw null;
                    }
                }
                final DESKeySpec spec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory) cipherParts[1]).generateSecret(spec);
                ((Cipher) cipherParts[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) cipherParts[2]);

                // ISO-8859-1 maps each char 0–255 back to a single byte, which recovers the raw
                // ciphertext.
                final byte[] encrypted = strings[slot].getBytes("ISO-8859-1");
                resultCache[slot] = decodeBytes(((Cipher) cipherParts[0]).doFinal(encrypted));
            }
            return resultCache[slot];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so checked throwables pass undeclared; the RuntimeException
        // return type lets callers write `throw sneakyThrow(...)`.
        throw (T) thrown;
    }

}
