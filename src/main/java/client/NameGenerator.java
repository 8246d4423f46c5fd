/*
 * Builds random phrases of words joined by single spaces, drawn from a list decrypted once during
 * class initialization. The static key is computed before the static block runs, which turns it
 * into a DES key, decrypts and interns the list into wordList and only then creates the shared
 * instance, whose constructor splits that list on spaces. nextPhrase draws a word count from the
 * instance's Random and, when FlowState.current() returns null, appends that many words before
 * returning. setSeed makes later counts and picks repeatable, and setup failures are rethrown
 * unchanged through sneakyThrow.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class NameGenerator {
    /**
     * A per-instance split of wordList; picks use a uniform random index, so a word may repeat
     * within one phrase.
     */
    private transient String[] words;
    /**
     * Must be assigned before any instance exists, since the constructor calls split on it.
     */
    private static transient String wordList;
    /**
     * Static fields initialize in textual order, so this value is ready before the static block
     * reads it.
     */
    private static transient long key = Bootstrap2.combine(0xafb7f9a6b3357f72L ^ 0x282a19b3e0c4bb3cL,
            0x97b7d1682ff6dc4cL ^ 0x4a02012c2362a43dL, MethodHandles.lookup().lookupClass())
            .update(0xaaad4d78dcebc8e6L ^ 0xaaad4ba57db435d0L);
    /**
     * Each instance has its own generator; setSeed replaces its seed so later phrases repeat for
     * that seed.
     */
    private transient Random random;
    private static transient NameGenerator instance;
    public static transient boolean tamperGuard;

    // Decrypts the space-separated word list and creates the shared instance.
    static {
        try {
            // The class key masked with a constant; its bytes fill the DES key below.
            long seedValue = key ^ (0x75fed19f181c0138L ^ 0x75fe82efda532024L);
            Cipher cipherAlias;
            Cipher cipher = cipherAlias = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) -392426502 ^ -392426504);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // DESKeySpec reads the first eight bytes, so the array must be at least that long.
            byte[] keyBytes = new byte[(int) ((long) -2071904739 ^ -2071904747)];
            keyBytes[(int) ((long) -1752858573 ^ -1752858573)] = (byte) (int) (seedValue >>> (int) ((long) 206793589 ^ 206793549));
            int index = (int) ((long) -379240293 ^ -379240294);
            while (index < (int) ((long) 1122889747 ^ 1122889755)) {
                // Each index takes a different slice of the seed through a left shift by index
                // times a fixed step followed by a fixed right shift.
                keyBytes[index] = (byte) (int) (seedValue << index * (int) ((long) -1043247070 ^ -1043247062)
                        >>> (int) ((long) -742137924 ^ -742137980));
                index++;
                if (tamperGuard) {
                    throw null;
                }
            }
            // The IV comes from a freshly allocated array with fixed contents, so every run
            // decrypts identically.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) 415451667 ^ 415451675)]));
            int unusedInt = (int) ((long) 2142634039 ^ -2142634040);
            if (tamperGuard) {
                throw null;
            }
            // ISO-8859-1 turns each char of the literal into one byte, so the cipher sees the
            // literal unchanged.
            String decoded = bytesToString(cipherAlias.doFinal(""
                    .getBytes("ISO-8859-1"))).intern();
            if (tamperGuard) {
                throw null;
            }
            wordList = decoded;
            if (tamperGuard) {
                throw null;
            }
            // Created last, so its constructor always finds wordList assigned.
            instance = new NameGenerator();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public strictfp String nextPhrase() {
        long unusedLong = key ^ (0xadf138b2cc2c8b1fL ^ 0xadf104a403185cedL);
        // Only whether this result is null steers the loop; its contents are never read.
        String[] parts = FlowState.current();
        // nextInt(2) gives 0 or 1 and the constant adds 3, so a phrase has 3 or 4 words.
        int count = random.nextInt((int) ((long) -1054215606 ^ -1054215608)) + (int) ((long) 773681860 ^ 773681863);
        String[] parts1 = parts;
        StringBuilder builder = new StringBuilder();
        int index = (int) ((long) 186228464 ^ 186228464);
        FlowException failure;
        int flag;
        try {
            // A null result starts the loop in the counting state; otherwise the first pass
            // appends a word right away.
            if (parts1 == null) {
                flag = 1;
            } else {
                flag = 0;
            }
        } catch (FlowException e) {
            failure = e;
            throw asThrowable(failure);
        }
        while (true) {
            if (flag != 0) {
                // When parts1 is null, the loop returns once index reaches count: count 3 appends
                // words at index 0, 1 and 2 and then returns.
                if (index < count) {
                    flag = 0;
                    continue;
                }
                if (parts1 == null) {
                    return builder.toString();
                }
            } else {
                skip: {
                    try {
                        // The first word gets no leading space and each later word exactly one, so
                        // a three-word phrase holds two spaces.
                        if (index <= 0) {
                            break skip;
                        }
                    } catch (FlowException e) {
                        failure = e;
                        break;
                    }
                    if (tamperGuard) {
                        throw null;
                    }
                    builder.append(" ");
                }
                builder.append(words[random.nextInt(words.length)]);
            }
            index++;
            // Raising the flag after every word sends the next pass through the count check.
            flag = 1;
        }
        throw asThrowable(failure);
    }

    public NameGenerator() {
        long unusedLong = key ^ (0x9780774e9d712696L ^ 0x978053f3fd5b0bfcL);
        random = new Random();
        // Splitting on one space leaves an empty entry wherever two spaces meet, and such entries
        // can be picked like any word.
        words = wordList.split(" ");
    }

    public strictfp void setSeed(final long seed) {
        // The same seed gives the same counts and word picks as long as the word list is
        // unchanged.
        random.setSeed(seed);
    }

    // Decodes modified UTF-8 bytes into a string.
    private static final strictfp String bytesToString(final byte[] bs) {
        // j counts decoded chars and trails k once multi-byte sequences are merged.
        int j = (int) ((long) 1152493267 ^ 1152493267);
        int length;
        char[] chars = new char[length = bs.length];
        int k = (int) ((long) 1631316544 ^ 1631316544);
        while (k < length) {
            int v;
            if ((v = (int) ((long) 480352710 ^ 480352569) & bs[k]) < (int) ((long) 1320351388 ^ 1320351324)) {
                chars[j++] = (char) v;
                if (tamperGuard) {
                    throw null;
                }
            } else if (v < (int) ((long) 1117061902 ^ 1117062126)) {
                char hi = (char) ((char) (v & (int) ((long) -133770828 ^ -133770837))
                        << (int) ((long) 122129544 ^ 122129550));
                // Consumes the continuation byte; a two-byte lead in the last position makes bs[k]
                // throw ArrayIndexOutOfBoundsException.
                k++;
                char mid = (char) (hi | (char) (bs[k] & (int) ((long) -981033928 ^ -981033977)));
                chars[j++] = mid;
                if (tamperGuard) {
                    throw null;
                }
            } else if (k < length - (int) ((long) -1270499631 ^ -1270499629)) {
                char hi = (char) ((char) (v & (int) ((long) -878478197 ^ -878478204))
                        << (int) ((long) 1859826428 ^ 1859826416));
                k++;
                char mid = (char) (hi
                        | (char) (bs[k] & (int) ((long) -183945752 ^ -183945769)) << (int) ((long) 27516601 ^ 27516607));
                k++;
                char lo = (char) (mid | (char) (bs[k] & (int) ((long) -854698272 ^ -854698273)));
                chars[j++] = lo;
            }
            k++;
            if (tamperGuard) {
                throw null;
            }
        }
        // Keeps only the j chars actually written.
        return new String(chars, (int) ((long) 372467310 ^ 372467310), j);
    }

    /**
     * Returns the instance built during class initialization; if that setup failed, the class
     * cannot be initialized and no instance is returned.
     */
    public static final strictfp NameGenerator getInstance() {
        return instance;
    }

    private static final strictfp FlowException asThrowable(final FlowException failure) {
        return failure;
    }

    /**
     * Rethrows the original Throwable without wrapping; the return type only lets callers write
     * throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
