/*
 * Hands out int arrays from two pools and tracks them until the next release. Requests of up to
 * 256 ints get fixed 256-length arrays from freeB/usedB. Larger requests get arrays of the current
 * limit length from freeA/usedA, and a bigger request raises limit and discards that pool. acquire
 * moves an array into a used list, release moves used arrays back to the free lists, and
 * statistics reports the four list sizes with labels decrypted from a DES table. Those labels are
 * resolved once through lazily linked call sites kept in Linkage.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

final public class IntArrayPool {

    /** When set, every guarded path throws. */
    public static transient boolean trapped;
    /**
     * Large arrays ready for reuse, each of length limit, because both large lists are cleared
     * whenever limit changes.
     */
    private static transient List freeA;
    /**
     * Small arrays of 256 ints ready for reuse, taken from the end.
     */
    private static transient List freeB;
    /**
     * Large arrays handed out since the last release.
     */
    private static transient List usedA;
    /**
     * Small arrays handed out since the last release.
     */
    private static transient List usedB;
    /**
     * Encrypted label table set by the static initializer; decrypt reads it by slot.
     */
    private static transient String[] strings;
    /**
     * Per-thread cipher objects keyed by thread id, so no Cipher instance is shared between
     * threads.
     */
    private static transient Map cipherCache;
    /**
     * Decrypted labels cached by slot; a null slot has not been decrypted yet.
     */
    private static transient String[] decoded;
    /**
     * Length of every large array; set to 256 at class load and raised only in acquire.
     */
    private static transient int limit;
    /**
     * Computed once at class load; each use XORs it with its own constant to get a key or seed.
     */
    private static transient long seed = Bootstrap2.combine(0x41dd1187d937821eL, 0x8e229482dc6cd164L,
            MethodHandles.lookup().lookupClass()).update(0x7bebf074876dL);

    // decrypts the string table and sets up the empty pools
    static {
        try {
            cipherCache = new HashMap<>(13);
            final long key = seed ^ 0x3a2de292dd4L;
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            // Splits the 64-bit key into 8 bytes, highest first: for a key of 0x0102030405060708,
            // p becomes {1,2,3,4,5,6,7,8}.
            final byte[] p = new byte[8];
            p[0] = (byte) (key >>> 56);
            int j = 1;
            while (j < 8) {
                p[j] = (byte) (key << j * 8 >>> 56);
                j++;
                if (trapped) {
                    throw null;
                }
            }
            // CBC with an all-zero IV, matching the IV that decrypt uses.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(p)),
                    new IvParameterSpec(new byte[8]));
            // Four slots, the same size as decoded.
            final String[] table = new String[4];
            int count = 0;
            String data = "";
            int dataLength = data.length();
            int chunkLength = 16;
            int offset = -1;
            // The data is read as chunk, length char, chunk, and so on: after a chunk, the char at
            // the next offset gives the next chunk's length, and the increment at the loop top
            // skips that char.
            chunks:
            while (true) {
                offset++;
                String chunk = data.substring(offset, offset + chunkLength);
                int segment = -1;
                if (trapped) {
                    throw null;
                }
                do {
                    final String value = decodeUtf(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (segment) {
                        // Second data string; when it runs out, the table is published and the
                        // empty pools and limit are set up.
                        case 0:
                            table[count++] = value;
                            if ((offset += chunkLength) < dataLength) {
                                chunkLength = data.charAt(offset);
                                if (trapped) {
                                    throw null;
                                }
                                break;
                            }
                            strings = table;
                            decoded = new String[4];
                            if (trapped) {
                                throw null;
                            }
                            limit = 256;
                            freeB = Lists.newArrayList();
                            usedB = Lists.newArrayList();
                            freeA = Lists.newArrayList();
                            usedA = Lists.newArrayList();
                            break chunks;
                        // segment is -1 for the first data string; when it runs out, parsing moves
                        // to a second string whose first chunk is 32 chars long.
                        default:
                            table[count++] = value;
                            if ((offset += chunkLength) < dataLength) {
                                chunkLength = data.charAt(offset);
                                if (trapped) {
                                    throw null;
                                }
                                continue chunks;
                            }
                            data = "";
                            dataLength = data.length();
                            chunkLength = 32;
                            offset = -1;
                            break;
                    }
                    offset++;
                    chunk = data.substring(offset, offset + chunkLength);
                    segment = 0;
                } while (!trapped);
                // Reached only when trapped is set.
                throw null;
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unwrapped, even a checked one.
            throw sneakyThrow(thrown);
        }
    }

    /** Takes an int array of at least the requested length from the pool. */
    public static synchronized strictfp int[] acquire(final int N) {
        // A null result takes the usual pooling path; a non-null result leaves the threshold at
        // 256 and skips the small pool.
        final String[] flags = FlowState.current();
        int threshold = 256;
        if (flags == null) {
            // Any N of 256 or less, including zero or a negative value, gets a 256-length array.
            if (N <= 256) {
                if (trapped) {
                    throw null;
                }
                if (freeB.isEmpty()) {
                    if (trapped) {
                        throw null;
                    }
                    final int[] array = new int[256];
                    usedB.add(array);
                    return array;
                }
                // Removing from the end reuses the most recently freed array; reused arrays keep
                // whatever contents their last user wrote.
                final int[] array = (int[]) freeB.remove(freeB.size() - 1);
                usedB.add(array);
                return array;
            }
            // From here the large pool applies, so the test below compares N against the current
            // large length.
            threshold = limit;
            if (trapped) {
                throw null;
            }
        }
        // Example: with limit 256, N = 1000 sets limit to 1000 and returns a new int[1000]; a
        // later N = 600 then reuses 1000-length arrays. Arrays still held by callers stop being
        // tracked once both lists are cleared.
        if (N > threshold) {
            limit = N;
            freeA.clear();
            usedA.clear();
            final int[] array = new int[limit];
            usedA.add(array);
            return array;
        }
        Object pooled = freeA;
        if (flags == null) {
            final boolean empty = freeA.isEmpty();
            if (trapped) {
                throw null;
            }
            if (empty) {
                // Allocates limit ints rather than N, so all large arrays share one length and any
                // of them fits any request up to limit.
                final int[] array = new int[limit];
                usedA.add(array);
                return array;
            }
            pooled = freeA.remove(freeA.size() - 1);
        }
        final int[] array = (int[]) pooled;
        usedA.add(array);
        return array;
    }

    /** Returns all handed-out arrays to the pool, dropping one pooled array of each size first. */
    public static synchronized strictfp void release() {
        // Drops one free array from each pool before returning the used ones, so an idle pool
        // shrinks by one array per release.
        if (!freeA.isEmpty()) {
            freeA.remove(freeA.size() - 1);
            if (trapped) {
                throw null;
            }
        }
        if (!freeB.isEmpty()) {
            freeB.remove(freeB.size() - 1);
            if (trapped) {
                throw null;
            }
        }
        // Every handed-out array becomes reusable, so callers must stop using their arrays once
        // release is called.
        freeA.addAll(usedA);
        freeB.addAll(usedB);
        usedA.clear();
        usedB.clear();
    }

    /** Describes the sizes of the pools. */
    public static synchronized strictfp String statistics() {
        // Each label is fetched through its own call site, with a slot code and a seed masked by
        // SEED; the result reads label, freeA size, label, freeB size, label, usedA size, label,
        // usedB size.
        final long SEED = seed ^ 0x204bb995a6b8L;
        return new StringBuilder(siteString3(9659, 0x0ab97bdfbbf1cca3L ^ SEED)).append(freeA.size())
                .append(siteString2(30914, 0x5d45fd9fe9e511d9L ^ SEED)).append(freeB.size())
                .append(siteString1(21097, 0x27d39c17938e3b70L ^ SEED)).append(usedA.size())
                .append(siteString0(21893, 0xeb483b35eabc9fL ^ SEED)).append(usedB.size()).toString();
    }

    /** Translate (supposedly) UTF-8 encoded bytes to a String. */
    private static strictfp String decodeUtf(final byte[] bytes) {
        // Output never has more chars than there are input bytes; d counts the chars actually
        // written.
        final char[] cArray = new char[bytes.length];
        int d = 0;
        for (int i = 0; i < cArray.length; i++) {
            final int b = bytes[i] & 0xFF;
            // Bytes below 0xC0, including continuation bytes, are copied as single Latin-1 chars.
            if (b < 0xC0) {
                cArray[d++] = (char) b;
            }
            else if (b < 0xE0) {
                // Two-byte form: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                cArray[d++] = (char) (((b & 0x1F) << 6) | (bytes[++i] & 0x3F));
            }
            else if (i < bytes.length - 2) {
                cArray[d++] = (char) (((b & 0x0F) << 12) | ((bytes[++i] & 0x3F) << 6) | (bytes[++i] & 0x3F));
            }
            if (trapped) {
                throw null;
            }
        }
        return new String(cArray, 0, d);
    }

    /** Decrypts and caches the string at the given index. */
    private static strictfp String decrypt(final int idx, final long seed) {
        try {
            // The slot is idx XOR the low 15 bits of seed XOR a constant; it must fall within the
            // four table slots or the array access throws.
            final int INDEX = idx ^ (int) (seed & 0x7FFF) ^ 1836;
            if (decoded[INDEX] == null) {
                Object[] derivedObjects;
                cache:
                {
                    try {
                        // A Cipher is not thread-safe, so each thread id gets its own cipher, key
                        // factory and zero IV.
                        final Long threadId = Thread.currentThread().getId();
                        derivedObjects = (Object[]) cipherCache.get(threadId);
                        if (derivedObjects != null) {
                            break cache;
                        }
                        derivedObjects = new Object[3];
                        derivedObjects[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        derivedObjects[1] = SecretKeyFactory.getInstance("DES");
                        derivedObjects[2] = new IvParameterSpec(new byte[8]);
                        cipherCache.put(threadId, derivedObjects);
                    }
                    catch (final Exception e) {
                        // Turns a failure to obtain the DES algorithms into an unchecked
                        // exception.
                        throw new RuntimeException(" /trolmoment8859", e);
                    }
                    if (trapped) {
                        throw null;
                    }
                }
                final byte[] p = new byte[8];
                // Same big-endian byte split as the static initializer, but taken from the seed
                // argument.
                p[0] = (byte) (seed >>> 56);
                int j = 1;
                while (j < 8) {
                    p[j] = (byte) (seed << j * 8 >>> 56);
                    j++;
                    if (trapped) {
                        throw null;
                    }
                }
                final DESKeySpec spec = new DESKeySpec(p);
                final SecretKey secretKey = ((SecretKeyFactory) derivedObjects[1]).generateSecret(spec);
                ((Cipher) derivedObjects[0]).init(Cipher.DECRYPT_MODE, secretKey,
                        (IvParameterSpec) derivedObjects[2]);
                // ISO-8859-1 maps each char up to 0xFF to one byte, turning the stored chars back
                // into ciphertext bytes.
                final byte[] k = strings[INDEX].getBytes("ISO-8859-1");
                decoded[INDEX] = decodeUtf(((Cipher) derivedObjects[0]).doFinal(k));
            }
            return decoded[INDEX];
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Decrypts the call site's string and binds the site to it as a constant. */
    private static strictfp Object constantSite(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] values) {
        // values holds the call's int and long arguments, boxed into an array by the collector set
        // up in bootstrap.
        final String DECRYPTED = decrypt(((Integer) values[0]).intValue(), ((Long) values[1]).longValue());
        final MethodHandle methodHandle = MethodHandles.constant(String.class, DECRYPTED);
        // Rebinds the site to a constant that ignores its (int, long) arguments, so later calls
        // return the cached text without decrypting.
        site.setTarget(MethodHandles.dropArguments(methodHandle, 0, new Class[]{int.class, long.class}));
        // Returns the text for this first call; later calls hit the constant target.
        return DECRYPTED;
    }

    /** Bootstrap for decrypted-constant call sites. */
    private static strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
            final MethodType type) {
        // A mutable site lets constantSite swap its target after the first call.
        final MutableCallSite callSite = new MutableCallSite(type);
        try {
            // Collects every call argument into one Object[] so constantSite gets them as values.
            final MethodHandle constantSite = constantSiteHandle().asCollector(Object[].class, type.parameterCount());
            // Binds lookup, the site itself and name ahead of the collected array, then casts the
            // Object result and parameters to the site's type.
            callSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(constantSite, 0,
                    lookup, callSite, name), type));
        }
        catch (final Exception e) {
            throw new RuntimeException(" /trolmoment8859" + " : " + name + " : " + type.toString(), e);
        }
        if (trapped) {
            throw null;
        }
        return callSite;
    }

    /**
     * The unchecked cast lets a checked throwable escape undeclared; it never returns, and its
     * return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. The first call links a site through bootstrapHandle; a linkage failure is
     * stored, so every later call rethrows that same error.
     */
    private static String siteString0(final int i, final long l) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which stringType gives the site.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 1; a failed lookup is turned into the matching LinkageError and cached.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(IntArrayPool.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's (Lookup, String, MethodType) parameters and CallSite result.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as siteString0, using cell 2.
     */
    private static String siteString1(final int i, final long l) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as siteString0, using cell 3.
     */
    private static String siteString2(final int i, final long l) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as siteString0, using cell 4.
     */
    private static String siteString3(final int i, final long l) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 5; feeds bootstrap the handle it adapts into each site's first target.
     */
    private static MethodHandle constantSiteHandle() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, MethodHandles.lookup().findStatic(IntArrayPool.class, "", constantSiteType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(5, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches constantSite's parameters and Object result.
     */
    private static MethodType constantSiteType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /** Lazily linked call sites and method handles, one cell each. */
    private static final class Linkage {
        /**
         * Cells 0 to 5 are the four label sites, the bootstrap handle and the constantSite handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // The first stored result wins; a thread that loses the race gets the stored one back,
            // so every caller sees the same site or error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A failed link rethrows its error on every use, not just the first.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type), checks that it returns a CallSite whose
         * target type equals that type, passes Errors through and wraps anything else in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Reuses a LinkageError cause if there is one; otherwise maps an access, method or field
         * failure to its Error type, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used for exceptions from invoking a site.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
