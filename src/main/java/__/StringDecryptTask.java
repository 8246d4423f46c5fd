/*
 * Supplies one of several strings, picked by the task's state and by whether FlowState.current()
 * returns a registry, from text kept encrypted in the class. The static initializer first
 * DES-decrypts the stored blobs into encryptedStrings, and call() then reaches each string through
 * a stringSite method. Each stringSite method links a MutableCallSite once through bootstrapSite
 * and caches it in a LinkCell slot. The first call on that site runs bootstrapString, which
 * decrypts the string with its own DES key through decodeString and rebinds the site to a constant
 * handle, so later calls skip the cipher.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Returns a string chosen by its state. The strings are stored encrypted and decrypted on demand through
 * call sites that are bound to the decrypted value after their first use.
 */
final class StringDecryptTask implements Callable {
    /**
     * The seed. Combined with per-site constants to derive the decryption keys.
     */
    private static transient long seed = Bootstrap2.combine(
        0xecb5464a77b52f3fL ^ 0xe665aca4c754168aL,
        0xc060887e4f2ad72L ^ 0x2e47aa00e71243edL,
        MethodHandles.lookup().lookupClass()
    ).update(0xc094be4cc1b7eba6L ^ 0xc094ec7d7fd82ef1L);

    /**
     * Strings that are still encrypted with their per-index key go here.
     */
    private static transient String[] encryptedStrings;

    /**
     * Decrypted strings go here.
     */
    private static transient String[] decryptedStrings;

    /**
     * Per-thread cipher objects, keyed by the Long thread id in decodeString. Each value is an
     * Object[3] of Cipher, SecretKeyFactory and IV spec, built on the thread's first decode and
     * reused afterwards.
     */
    private static transient Map threadCiphers = new HashMap(13);

    transient StringHost owner;

    /**
     * Selects the string call() returns; only 0, 1 and 3 are tested there, and any other value
     * reaches the fallback that appends the number.
     */
    private transient int state;

    /**
     * Set by the static initializer from call site slot 0, after encryptedStrings and
     * decryptedStrings exist.
     */
    private static transient String label;

    /**
     * Without a registry, states 0 and 1 use sites 1 and 2 and state 3 uses site 3. With a
     * registry, only state 1 has its own string (site 3). Every other combination, such as a
     * registry with state 0, falls through to site 4's text followed by the state number.
     */
    @Override
    public strictfp String call() throws Exception {
        // Base key shared by the four sites below; each site XORs it with two more constants to
        // get the long that decodeString turns into both its array index and its DES key.
        long decryptKey = seed ^ (0x7ee3fbdf490dcef2L ^ 0x7ee3eaa777d19634L);

        String[] registry = FlowState.current();

        int state = this.state;

        try {
            if (registry == null && state == 0) {
                String s = stringSite1(-1382906224 ^ -1382891225,
                        decryptKey ^ 0x1c4fe3b8d88d9b19L ^ 0x4a64346d6fa24396L);
                // Once halted is set, throw null raises a NullPointerException instead of
                // returning; the same check recurs throughout the class.
                if (halted) throw null;
                return s;
            }
            if (registry == null && state == 1) {
                String s = stringSite2(602993467 ^ 602979851,
                        decryptKey ^ 0xee6324f3e31e323fL ^ 0xc07a40ea37cae033L);
                if (halted) throw null;
                return s;
            }
            // Without a registry this string belongs to state 3, with one to state 1
            if (state == (registry == null ? 3 : 1)) {
                String s = stringSite3(-1708151643 ^ -1708144547,
                        decryptKey ^ 0x4a33de813bdd6d08L ^ 0x6932b9e0599e96cdL);
                if (halted) throw null;
                return s;
            }
        } catch (Exception e) {
            // unwrap returns its argument, so the caught exception is rethrown unchanged.
            throw unwrap(e);
        }

        // Fallback outside the try: with state 7, for example, the result is site 4's string with
        // "7" appended.
        return new StringBuilder(stringSite4(1990161920 ^ 1990137422,
                decryptKey ^ 0x9dedc1d295434526L ^ 0xe8dc4df5ac11ba57L)).append(this.state).toString();
    }

    /**
     * Decrypts one string on its first request and caches it in decryptedStrings, so later
     * requests for the same index return the stored String. The key plays two roles: its low bits
     * are mixed into the index, and all 64 bits become the DES key. The static initializer must
     * have filled both arrays first.
     */
    private static final strictfp String decodeString(final int index, final long key) {
        try {
            // Index and the low bits of key are XORed with a constant, so only the matching
            // index/key pair lands on the intended slot of the five-entry arrays.
            int tmpIdx = index ^ (int) (key & (0x11c7ad17da8b1f78L ^ 0x11c7ad17da8b6087L)) ^ (2103159344 ^ 2103154131);

            if (decryptedStrings[tmpIdx] == null) {
                //Struct to hold the reusable instances
                Object[] ciphers;

                try {
                    // Thread ids key the cache so threads do not share one Cipher, whose init and
                    // doFinal keep per-call state.
                    Long threadId = Thread.currentThread().getId();

                    ciphers = (Object[]) threadCiphers.get(threadId);

                    if (ciphers == null) {
                        ciphers = new Object[3];

                        ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[1] = SecretKeyFactory.getInstance("DES");
                        // Fixed eight-byte IV, the same for every string and the same as the
                        // static initializer's cipher.
                        ciphers[2] = new IvParameterSpec(new byte[8]);

                        threadCiphers.put(threadId, ciphers);
                    }
                } catch (Exception e) {
                    // Lookup failures, such as an unavailable algorithm, surface as an unchecked
                    // RuntimeException wrapping the cause.
                    throw new RuntimeException("", e);
                }

                byte[] decryptKey = new byte[8];

                // Splits key big-endian into eight bytes: byte i is (key << 8i) >>> 56, so
                // 0x0102030405060708L yields 01 02 03 04 05 06 07 08.
                decryptKey[0] = (byte) (key >>> 56);

                for (int i = 1; i < 8; i++) {
                    decryptKey[i] = (byte) ((key << i * 8) >>> 56);
                    if (halted) throw null;
                }

                // DES uses 56 of these 64 bits, ignoring the low parity bit of each byte.
                DESKeySpec keySpec = new DESKeySpec(decryptKey);

                SecretKey secretKey = ((SecretKeyFactory) ciphers[1]).generateSecret(keySpec);

                ((Cipher) ciphers[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) ciphers[2]);

                // ISO-8859-1 maps each char 0 to 255 to one byte, so the stored string gives back
                // the raw ciphertext bytes.
                byte[] encryptedBytes = encryptedStrings[tmpIdx].getBytes("ISO-8859-1");

                // doFinal also removes the PKCS5 padding before bytesToString turns the plaintext
                // into chars.
                decryptedStrings[tmpIdx] = bytesToString(((Cipher) ciphers[0]).doFinal(encryptedBytes));
            }

            return decryptedStrings[tmpIdx];
        } catch (Throwable t) {
            // rethrow lets any failure, checked ones included, leave unchanged without being
            // declared.
            throw rethrow(t);
        }
    }

    // Decodes sequences of one to three bytes into chars
    private static final strictfp String bytesToString(final byte[] array) {
        // n trails i because a multi-byte sequence yields one char. chars is sized to the byte
        // count, the largest possible result, and the String is trimmed to n.
        int n = 0;
        int n2 = array.length;
        char[] chars = new char[n2];
        for (int i = 0; i < n2; ++i) {
            final int n3;
            // Every byte below 0xC0, continuation bytes 0x80 to 0xBF included, becomes the char of
            // the same value, e.g. 0x41 gives 'A'.
            if ((n3 = 0xFF & array[i]) < 0xC0) {
                chars[n++] = (char) n3;
                if (halted) throw null;
            } else if (n3 < 0xE0) {
                // Two-byte form takes five bits from the lead and six from the next byte, e.g. C3
                // A9 gives (0x03 << 6) | 0x29 = 0xE9 ('é').
                char high = (char) ((char) (n3 & 0x1F) << 6);
                ++i;
                chars[n++] = (char) (high | (char) (array[i] & 0x3F));
                if (halted) throw null;
            } else if (i < n2 - 2) {
                // Three-byte form takes four, six and six bits, e.g. E2 82 AC gives 0x2000 | 0x80
                // | 0x2C = 0x20AC ('€').
                char high = (char) ((char) (n3 & 0x0F) << 12);
                ++i;
                char middle = (char) (high | (char) (array[i] & 0x3F) << 6);
                ++i;
                chars[n++] = (char) (middle | (char) (array[i] & 0x3F));
            }
            if (halted) throw null;
        }
        return new String(chars, 0, n);
    }

    StringDecryptTask(final StringHost owner, final int state) {
        this.owner = owner;
        this.state = state;
    }

    /**
     * First-call target of each string site. ids holds the int index and long key the caller
     * passed, boxed by asCollector. The site is then rebound to a constant handle, so every later
     * call returns the same String without decrypting, while this call returns the value directly.
     */
    private static final strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite site, final String s, final Object[] ids) {
        final int idx = (int) ids[0];
        final long key = (long) ids[1];
        final String decoded = decodeString(idx, key);

        MethodHandle handle = MethodHandles.constant(String.class, decoded);
        // dropArguments gives the constant the site's (int, long) shape, which setTarget requires
        // to equal the site type.
        handle = MethodHandles.dropArguments(handle, 0, int.class, long.class);

        site.setTarget(handle);

        return decoded;
    }

    /**
     * The new site starts with a target that gathers the caller's arguments into an Object[] and
     * passes them, after lookup, the site itself and name, to bootstrapString.
     */
    private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);

        try {
            MethodHandle handle = bootstrapStringHandle();

            handle = handle.asCollector(Object[].class, type.parameterCount());

            final Object[] ids = new Object[3];
            ids[0] = lookup;
            ids[1] = site;
            ids[2] = name;

            // The three ids fill the first three parameters, leaving only the collected arguments
            // open.
            handle = MethodHandles.insertArguments(handle, 0, ids);
            // Adapts the Object return and boxed parameters to the exact site type, e.g. (int,
            // long)String, so setTarget accepts it.
            handle = MethodHandles.explicitCastArguments(handle, type);

            site.setTarget(handle);
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append("").append("").append(name).append("").append(type.toString()).toString(), e);
        }

        if (halted) throw null;

        return site;

    }

    /**
     * Looks up bootstrapString once and caches the outcome in LinkCell slot 6. A failed lookup is
     * cached as a LinkageError, so every later call throws that same error instead of retrying.
     */
    private static MethodHandle bootstrapStringHandle() {
        LinkCell<MethodHandle> cell = (LinkCell<MethodHandle>) LinkCell.cells.get(6);

        if (cell == null) {
            try {
                final MethodHandle handle = MethodHandles.lookup().findStatic(StringDecryptTask.class, "", bootstrapStringType());

                cell = LinkCell.keep(6, handle, null);
            } catch (ReflectiveOperationException e) {
                cell = LinkCell.keep(6, null, LinkCell.failure(e));
            } catch (LinkageError e) {
                cell = LinkCell.keep(6, null, e);
            }
        }

        return cell.get();
    }

    /**
     * Must equal bootstrapString's signature for findStatic to find it.
     */
    private static MethodType bootstrapStringType() {
        final Class<?>[] p = new Class<?>[4];

        p[0] = MethodHandles.Lookup.class;
        p[1] = MutableCallSite.class;
        p[2] = String.class;
        p[3] = Object[].class;

        return MethodType.methodType(Object.class, p);
    }

    /**
     * Same caching as bootstrapStringHandle, for bootstrapSite in slot 1.
     */
    private static MethodHandle bootstrapSiteHandle() {
        LinkCell<MethodHandle> cell = (LinkCell<MethodHandle>) LinkCell.cells.get(1);

        if (cell == null) {
            try {
                final MethodHandle handle = MethodHandles.lookup().findStatic(StringDecryptTask.class, "", bootstrapSiteType());

                cell = LinkCell.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                cell = LinkCell.keep(1, null, LinkCell.failure(e));
            } catch (LinkageError e) {
                cell = LinkCell.keep(1, null, e);
            }
        }

        return cell.get();
    }

    /**
     * (int, long)String is the type every string site is created with, and the exact shape
     * invokeExact in the stringSite methods relies on.
     */
    private static MethodType decodeStringType() {
        final Class<?>[] p = new Class<?>[2];

        p[0] = int.class;
        p[1] = long.class;

        return MethodType.methodType(String.class, p);
    }

    private static MethodType bootstrapSiteType() {
        final Class<?>[] p = new Class<?>[3];

        p[0] = MethodHandles.Lookup.class;
        p[1] = String.class;
        p[2] = MethodType.class;

        return MethodType.methodType(CallSite.class, p);
    }

    private static final strictfp Exception unwrap(final Exception ae) {
        return ae;
    }

    /**
     * Write-once holder for a linked value or the LinkageError from linking it.
     */
    private static final class LinkCell<T> {
        /**
         * Slots 0 and 2 to 5 hold the sites of stringSite0 to stringSite4, slot 1 the
         * bootstrapSite handle, and slot 6 the bootstrapString handle.
         */
        static final AtomicReferenceArray<LinkCell<?>> cells = new AtomicReferenceArray<>(7);

        final Object value;

        final LinkageError error;

        LinkCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills a slot only while it is empty, so racing threads all get the winning
         * cell and a slot never changes once set.
         */
        static <T> LinkCell<T> keep(final int index, final Object value, final LinkageError error) {
            cells.compareAndSet(index, null, new LinkCell<T>(value, error));

            return ((LinkCell<T>) cells.get(index));
        }

        /**
         * Rethrows the stored error on each call, so a failed link fails every caller alike.
         */
        T get() {
            if (error != null) {
                throw error;
            }

            return ((T) value);
        }

        /**
         * The bootstrap result must be a CallSite whose target type equals args[2], the requested
         * MethodType. Errors pass through; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle handle, final Object... args) {
            try {
                final Object value = handle.invokeWithArguments(args);

                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap taking a Lookup first and casts its result to the class in args[2]
         * through an identity handle. Failures are reported as in site.
         */
        static Object constant(final MethodHandle handle, final Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError. A cause that already is a LinkageError is returned as is.
         */
        static LinkageError failure(final ReflectiveOperationException t) {
            if (t.getCause() instanceof LinkageError) {
                return ((LinkageError) t.getCause());
            }

            LinkageError replacement = new IncompatibleClassChangeError(t.getMessage());

            if (t instanceof IllegalAccessException) {
                replacement = new IllegalAccessError(t.getMessage());
            }

            if (t instanceof NoSuchMethodException) {
                replacement = new NoSuchMethodError(t.getMessage());
            }

            if (t instanceof NoSuchFieldException) {
                replacement = new NoSuchFieldError(t.getMessage());
            }

            // The cause is the exception's own cause when present, otherwise the exception itself.
            replacement.initCause(t.getCause() == null ? t : t.getCause());

            return replacement;
        }

        /**
         * The cast to T is erased, so t is thrown unchanged even when checked. The
         * RuntimeException return type lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable ex) throws T {
        throw ((T) ex);
    }

    /**
     * Links slot 0 on first use, then invokes the site's current target. Since the cell holds the
     * CallSite rather than its target, calls after the first decode reach the constant handle
     * bootstrapString installed.
     */
    private static String stringSite0(final int index, final long key) {
        LinkCell<CallSite> cell = ((LinkCell<CallSite>) LinkCell.cells.get(0));

        if (cell == null) {
            try {
                final CallSite site = (CallSite) LinkCell.site(bootstrapSiteHandle(), MethodHandles.lookup(), new StringBuilder().append("").toString(), decodeStringType());

                cell = LinkCell.keep(0, site, null);
            } catch (LinkageError e) {
                cell = LinkCell.keep(0, null, e);
            }
        }

        try {
            return (String) cell.get().getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    /**
     * Same as stringSite0, using slot 2.
     */
    private static String stringSite1(final int index, final long key) {
        LinkCell<CallSite> cell = ((LinkCell<CallSite>) LinkCell.cells.get(2));

        if (cell == null) {
            try {
                final CallSite site = (CallSite) LinkCell.site(bootstrapSiteHandle(), MethodHandles.lookup(), new StringBuilder().append("").toString(), decodeStringType());

                cell = LinkCell.keep(2, site, null);
            } catch (LinkageError e) {
                cell = LinkCell.keep(2, null, e);
            }
        }

        try {
            return (String) cell.get().getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    /**
     * Same as stringSite0, using slot 3.
     */
    private static String stringSite2(final int index, final long key) {
        LinkCell<CallSite> cell = ((LinkCell<CallSite>) LinkCell.cells.get(3));

        if (cell == null) {
            try {
                final CallSite site = (CallSite) LinkCell.site(bootstrapSiteHandle(), MethodHandles.lookup(), new StringBuilder().append("").toString(), decodeStringType());

                cell = LinkCell.keep(3, site, null);
            } catch (LinkageError e) {
                cell = LinkCell.keep(3, null, e);
            }
        }

        try {
            return (String) cell.get().getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    /**
     * Same as stringSite0, using slot 4.
     */
    private static String stringSite3(final int index, final long key) {
        LinkCell<CallSite> cell = ((LinkCell<CallSite>) LinkCell.cells.get(4));

        if (cell == null) {
            try {
                final CallSite site = (CallSite) LinkCell.site(bootstrapSiteHandle(), MethodHandles.lookup(), new StringBuilder().append("").toString(), decodeStringType());

                cell = LinkCell.keep(4, site, null);
            } catch (LinkageError e) {
                cell = LinkCell.keep(4, null, e);
            }
        }

        try {
            return (String) cell.get().getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    /**
     * Same as stringSite0, using slot 5.
     */
    private static String stringSite4(final int index, final long key) {
        LinkCell<CallSite> cell = ((LinkCell<CallSite>) LinkCell.cells.get(5));

        if (cell == null) {
            try {
                final CallSite site = (CallSite) LinkCell.site(bootstrapSiteHandle(), MethodHandles.lookup(), new StringBuilder().append("").toString(), decodeStringType());

                cell = LinkCell.keep(5, site, null);
            } catch (LinkageError e) {
                cell = LinkCell.keep(5, null, e);
            }
        }

        try {
            return (String) cell.get().getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    /**
     * Tested throughout the class; once true, each test throws a NullPointerException through
     * throw null.
     */
    public static transient boolean halted;

    static {
        try {
            // Runs after seed's initializer, which precedes this block in source order. The
            // class-wide cipher unwraps the blobs, leaving strings still encrypted per index for
            // decodeString.
            long decryptKey = seed ^ (0x29059e88beef6407L ^ 0x2905b4b4e7ca8616L);

            final Cipher desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (decryptKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((decryptKey << i * 8) >>> 56);
                if (halted) throw null;
            }

            desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Next free slot in temp, shared across both blobs.
            int i2 = 0;

            String content = "";
            int size = content.length();

            String[] temp = new String[5];

            // Each chunk is preceded by a character holding its length; the second blob is read after the first
            int len = 32;
            // Starts at -1 because each round first increments off, which also steps over the
            // length char after every block.
            int off = -1;
            chunks:
            while (true) {
                off++;
                String encBlock = content.substring(off, off + len);
                // Stays -1 for the first blob (default branch) and becomes 0 once reading moves to
                // the second blob.
                int pass = -1;
                if (halted) throw null;

                do {
                    String encStr = bytesToString(desCipher.doFinal(encBlock.getBytes("ISO-8859-1"))).intern();

                    switch (pass) {
                        case 0:
                            temp[i2++] = encStr;
                            // More content follows: the next length is read and the do loop
                            // fetches the next block.
                            if ((off += len) < size) {
                                len = content.charAt(off);
                                if (halted) throw null;
                                break;
                            }

                            // Both arrays must be set before label is decoded, because
                            // decodeString reads them.
                            encryptedStrings = temp;

                            decryptedStrings = new String[5];

                            label = stringSite0(2085267845 ^ 2085264931, 0xa4ec95477ded9dcdL ^ 0x9bd7753077830f82L ^ decryptKey);
                            if (halted) throw null;
                            break chunks;
                        default:
                            temp[i2++] = encStr;
                            // Restarts the outer loop, whose increment moves off past the length
                            // char.
                            if ((off += len) < size) {
                                len = content.charAt(off);
                                if (halted) throw null;
                                continue chunks;
                            }

                            // First blob done: the second blob starts with a 24-char block, and
                            // off = -1 so the increment below lands on 0.
                            content = "";
                            size = content.length();
                            len = 24;
                            off = -1;
                            break;
                    }

                    off++;
                    encBlock = content.substring(off, off + len);
                    pass = 0;
                } while (!halted);

                throw null;
            }
        } catch (Throwable t) {
            // Any failure leaves the static initializer. The JVM reports non-Error throwables as
            // ExceptionInInitializerError, and the class cannot be used afterwards.
            throw rethrow(t);
        }
    }
}
