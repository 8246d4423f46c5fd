/*
 * Holds a table of encrypted strings and hands them out through call sites built from method
 * handles. The static initializer decrypts a packed DES/CBC blob into encryptedStrings, using a
 * key derived from the key field. decode later decrypts one chosen entry again with its own key
 * and caches the plain text in decodedCache. decodeSite and decodeSiteCall each create one
 * MutableCallSite through bootstrap. Its first invocation runs bootstrapConstant, which decodes
 * the string and rebinds the site to a constant, so later calls skip decryption. CallLinkage
 * stores each created site or looked-up handle, or the LinkageError from creating it, in one of
 * four atomic cells.
 */
package __;

import common.Bootstrap2;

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

final class DecryptCallable implements Callable {
    /**
     * Set by the constructor; none of the shown methods read it.
     */
    transient Object owner;
    /**
     * Plain text per slot, filled lazily by decode; a null entry means that slot has not been
     * decrypted yet.
     */
    private static transient String[] decodedCache;
    /**
     * Base value from which both the table key in the static initializer and the per-string key
     * passed by call are derived, each by XOR with a constant.
     */
    private static transient long key = Bootstrap2.combine(0x20e9dfa838625f8cL
        ^ 0x3afb6f2cfeb4fa27L, 0x13be229fb779ac69L
        ^ 0x54a0b1be7e0a0ec7L, MethodHandles.lookup().lookupClass())
        .update(0x5f24b46818eeaf6fL ^ 0x5f24d02bb9567905L);
    /**
     * Receives the string produced through the decodeSite call site at the end of class
     * initialization.
     */
    private static transient String probe;
    /**
     * Every check of this flag throws a NullPointerException (throw null) when it is true,
     * aborting whatever loop or method is running.
     */
    public static transient boolean failFlag;
    /**
     * Holds the output of the first decryption pass, which is still ciphertext for decode: each
     * entry is decrypted a second time with a per-string key.
     */
    private static transient String[] encryptedStrings;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and zero IV, so each thread
     * initializes its own stateful Cipher.
     */
    private static transient Map threadCache = new HashMap<>(13);

    // Decrypts the packed string table with a DES key derived from the key field.
    static {
        try {
            // The 64-bit table key; it is split into the 8 DES key bytes below.
            final long keyValue = DecryptCallable.key
                ^ (0xd062fb6c0caa0ea6L ^ 0xd062b578b59bea29L);
            final Cipher cipher;
            final Cipher desCipher = cipher = Cipher
                .getInstance("DES/CBC/PKCS5Padding");
            final int mode = Cipher.DECRYPT_MODE;
            final SecretKeyFactory keyFactory = SecretKeyFactory
                .getInstance("DES");
            final byte[] keyBytes = new byte[8];
            // Key bytes are taken big-endian: byte 0 is bits 63..56, and byte i is (v << 8i) >>>
            // 56, e.g. i = 1 yields bits 55..48.
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte) (keyValue
                    << byteIndex * 8 >>> 56);
                if (DecryptCallable.failFlag) {
                    throw null;
                }
            }
            // The IV is eight zero bytes, and decode uses the same zero IV in its second pass.
            cipher.init(mode,
                keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8]));
            // Sized for exactly two entries; indexes 0 and 1 are the only valid slots for decode.
            final String[] tempDecryptResult = new String[2];
            int resultIndex = 0;
            final String packed = "";
            final int totalLength = "".length();
            // Only the first block's length is fixed; every later length is read from the packed
            // data.
            int blockLength = 32;
            int cryptIndex = -1;
            // Each block is preceded by a char holding the next block's length.
            while (true) {
                // cryptIndex starts at -1, so the first block begins at 0; on later passes this
                // increment steps over the length char. Example: block 0..32, length char at 32
                // holding L, next block 33..33+L.
                ++cryptIndex;
                final String blockStr = packed.substring(cryptIndex,
                    cryptIndex + blockLength);
                if (DecryptCallable.failFlag) {
                    throw null;
                }
                // Each block is decoded as raw ISO-8859-1 bytes, so every char maps to one byte
                // before decryption.
                final String decryptStr = unpackChars(
                    desCipher.doFinal(blockStr.getBytes("ISO-8859-1"))).intern();
                if (DecryptCallable.failFlag) {
                    throw null;
                }
                tempDecryptResult[resultIndex++] = decryptStr;
                // After this addition cryptIndex points at the next length char, unless the data
                // ends here.
                if ((cryptIndex += blockLength) >= totalLength) {
                    break;
                }
                blockLength = packed.charAt(cryptIndex);
                if (DecryptCallable.failFlag) {
                    throw null;
                }
            }
            DecryptCallable.encryptedStrings = tempDecryptResult;
            DecryptCallable.decodedCache = new String[2];
            // Runs the first decode through a call site, which also creates and caches the site in
            // cell 0.
            DecryptCallable.probe = decodeSite((int) ((long) -1301616526 ^ -1301633349),
                0x59f91bd98e08a8a8L ^ 0x62bf1c49aa9cc6a3L ^ keyValue);
            if (DecryptCallable.failFlag) {
                throw null;
            }
        }
        catch (Throwable t) {
            // rethrow lets checked exceptions from the JCE calls leave the initializer without
            // wrapping; the throw keyword only satisfies the compiler.
            throw rethrow(t);
        }
    }

    // Decrypts and caches the string selected by idx and k; cipher objects are kept per thread.
    private static final strictfp String decode(final int idx, final long k) {
        try {
            // The slot comes from idx XOR the low 15 bits of k XOR a constant; any result outside
            // 0..1 fails on the two-entry arrays.
            int slot = idx ^ (int) (k & 0x7FFFL) ^ 29799;
            if (DecryptCallable.decodedCache[slot] == null) {
                Object[] tls;
                cached: {
                    try {
                        final Long tid = Thread.currentThread().getId();
                        tls = (Object[]) DecryptCallable.threadCache.get(tid);
                        if (tls != null) {
                            // A thread that already has its cipher objects skips creating them.
                            break cached;
                        }
                        tls = new Object[3];
                        tls[0] = Cipher
                            .getInstance("DES/CBC/PKCS5Padding");
                        tls[1] = SecretKeyFactory
                            .getInstance("DES");
                        tls[2] = new IvParameterSpec(
                            new byte[8]);
                        DecryptCallable.threadCache.put(tid, tls);
                    }
                    catch (Exception e) {
                        throw new RuntimeException("", e);
                    }
                    if (DecryptCallable.failFlag) {
                        throw null;
                    }
                }
                // Same big-endian byte split as in the static initializer, here applied to the
                // per-string key k.
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (k >>> 56);
                for (int j = 1; j < 8; ++j) {
                    keyBytes[j] = (byte) (k << j * 8 >>> 56);
                    if (DecryptCallable.failFlag) {
                        throw null;
                    }
                }
                final DESKeySpec desSpec = new DESKeySpec(keyBytes);
                final SecretKey emKey = ((SecretKeyFactory) tls[1]).generateSecret(desSpec);
                ((Cipher) tls[0]).init(
                    Cipher.DECRYPT_MODE, emKey,
                    (IvParameterSpec) tls[2]);
                final byte[] data = DecryptCallable.encryptedStrings[slot]
                    .getBytes("ISO-8859-1");
                // Only the first request per slot decrypts; later requests return the cached
                // string, and decrypted results are never evicted.
                DecryptCallable.decodedCache[slot] = unpackChars(
                    ((Cipher) tls[0]).doFinal(data));
            }
            return DecryptCallable.decodedCache[slot];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decodes one-, two- and three-byte UTF-8 style sequences into chars.
    private static final strictfp String unpackChars(final byte[] bytes) {
        // bufPos counts chars written and scanPos counts bytes read; buf has one char per byte
        // because every char consumes at least one byte.
        int bufPos = 0;
        final int totalBytes = bytes.length;
        final char[] buf = new char[totalBytes];
        int scanPos = 0;
        while (scanPos < totalBytes) {
            final int currentByte = 0xFF & bytes[scanPos];
            // Bytes below 192, including 0x80..0xBF, are copied as a single char with the same
            // value.
            if (currentByte < 192) {
                buf[bufPos++] = (char) currentByte;
                if (DecryptCallable.failFlag) {
                    throw null;
                }
            } else if (currentByte < 224) {
                // Two-byte form: (b & 31) << 6 | (next & 63); e.g. 0xC3 0xA9 gives (3 << 6) | 0x29
                // = 233.
                final char msb = (char) ((char) (currentByte
                    & 31) << 6);
                ++scanPos;
                final byte nextByte = bytes[scanPos];
                buf[bufPos++] = (char) (msb | (char) (nextByte
                    & 63));
                if (DecryptCallable.failFlag) {
                    throw null;
                }
            } else if (scanPos < totalBytes - 2) {
                // (b & 15) << 12 | (b2 & 63) << 6 | (b3 & 63); e.g. 0xE2 0x82 0xAC gives 8192 +
                // 128 + 44 = 8364.
                final char msb = (char) ((char) (currentByte
                    & 15) << 12);
                ++scanPos;
                final byte nextByte2 = bytes[scanPos];
                final char midBits = (char) (msb | (char) (nextByte2
                    & 63) << 6);
                ++scanPos;
                final byte nextByte3 = bytes[scanPos];
                buf[bufPos++] = (char) (midBits
                    | (char) (nextByte3 & 63));
            }
            ++scanPos;
            if (DecryptCallable.failFlag) {
                throw null;
            }
        }
        // Only the filled prefix of buf becomes the string, so multi-byte sequences shorten the
        // result.
        return new String(buf, 0, bufPos);
    }

    DecryptCallable(final Object owner) {
        this.owner = owner;
    }

    // Resolves the string for a call site and binds it as the site's constant target.
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup,
                                                           final MutableCallSite site,
                                                           final String name,
                                                           final Object[] args) {
        // The call site's int and long arguments arrive boxed in args, in order, from the
        // asCollector step in bootstrap.
        final int index = (int) args[0];
        final long key = (long) args[1];
        final String decrypted = decode(index, key);
        final MethodHandle mh = MethodHandles.constant(String.class,
            decrypted);
        // dropArguments adds leading int and long parameters, so the constant handle keeps the
        // site's type and later calls ignore their arguments.
        site.setTarget(MethodHandles.dropArguments(mh,
            0, int.class, long.class));
        // The first call gets its result here; later calls get it from the rebound target.
        return decrypted;
    }

    @Override
    public strictfp String call() {
        // Asks the cell 2 call site for one string, using an index and key both derived from the
        // key field.
        return decodeSiteCall((int) ((long) 202124297 ^ 202119472),
            0x4632eec2123dfcdL ^ 0x6e2fdc61eeb78571L
                ^ (DecryptCallable.key ^ (0xa3456caea817a1f8L ^ 0xa3457937ccc58a31L)));
    }

    // Creates a call site whose first invocation is routed to bootstrapConstant.
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup,
                                                     final String name,
                                                     final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            // asCollector packs all of the site's trailing parameters into the Object[] that
            // bootstrapConstant expects; for (int,long)String that is both arguments.
            final MethodHandle handle = bootstrapConstantHandle()
                .asCollector(Object[].class, type.parameterCount());
            // The lookup, site and name are bound up front; explicitCastArguments boxes the int
            // and long and casts the Object result to String to match type.
            site.setTarget(MethodHandles.explicitCastArguments(
                MethodHandles.insertArguments(handle,
                    0,
                    new Object[] { lookup, site, name }),
                type));
        }
        catch (Exception e) {
            throw new RuntimeException(
                "" + " : " + name + " : " + type.toString(), e);
        }
        if (DecryptCallable.failFlag) {
            throw null;
        }
        return site;
    }

    /**
     * Each call site lives in its own cell, so each binds its own constant; cell 0 serves
     * decodeSite.
     */
    private static String decodeSite(final int idx, final long k) {
        CallLinkage existing = CallLinkage.cells.get(0);
        if (existing == null) {
            try {
                Object cs = CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", decodeType());
                // keep stores only the first result, so racing threads end up sharing one call
                // site.
                existing = CallLinkage.keep(0, cs, null);
            }
            catch (LinkageError jdkIssue) {
                // A linking failure is stored too, so every later call rethrows the same error
                // without retrying.
                existing = CallLinkage.keep(0, null, jdkIssue);
            }
        }
        try {
            final CallSite bound = (CallSite) existing.get();
            final MethodHandle target = bound.getTarget();
            // invokeExact needs the exact (int,long)String type, which is why the result is cast
            // to String directly.
            return (String) target.invokeExact(idx, k);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Looks up the static method with bootstrapType once and caches the handle, or the error, in
     * cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage existing = CallLinkage.cells.get(1);
        if (existing == null) {
            try {
                MethodHandles.Lookup lk = MethodHandles.lookup();
                MethodType siteType = bootstrapType();
                MethodHandle bsh = lk.findStatic(
                    DecryptCallable.class, "",
                    siteType);
                existing = CallLinkage.keep(1, bsh, null);
            }
            catch (ReflectiveOperationException e) {
                // Reflective exceptions are turned into the matching LinkageError before caching,
                // so callers only see errors.
                LinkageError err = CallLinkage.failure(e);
                existing = CallLinkage.keep(1, null, err);
            }
            catch (LinkageError e) {
                existing = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) existing.get();
    }

    /**
     * (Lookup, String, MethodType)CallSite, the signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class[] ptypes = new Class[] { MethodHandles.Lookup.class,
            String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, ptypes);
    }

    /**
     * (int,long)String, the type every decoding call site has and that invokeExact must match.
     */
    private static MethodType decodeType() {
        Class[] ptypes = new Class[] { int.class, long.class };
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Same as decodeSite but uses cell 2, giving call its own call site and constant.
     */
    private static String decodeSiteCall(final int idx, final long k) {
        CallLinkage existing = CallLinkage.cells.get(2);
        if (existing == null) {
            try {
                Object cs = CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", decodeType());
                existing = CallLinkage.keep(2, cs, null);
            }
            catch (LinkageError jdkIssue) {
                existing = CallLinkage.keep(2, null, jdkIssue);
            }
        }
        try {
            final CallSite bound = (CallSite) existing.get();
            final MethodHandle target = bound.getTarget();
            return (String) target.invokeExact(idx, k);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Looks up the static method with bootstrapConstantType and caches the handle, or the error,
     * in cell 3.
     */
    private static MethodHandle bootstrapConstantHandle() {
        CallLinkage existing = CallLinkage.cells.get(3);
        if (existing == null) {
            try {
                MethodHandles.Lookup lk = MethodHandles.lookup();
                MethodType siteType = bootstrapConstantType();
                MethodHandle bsh = lk.findStatic(
                    DecryptCallable.class, "",
                    siteType);
                existing = CallLinkage.keep(3, bsh, null);
            }
            catch (ReflectiveOperationException e) {
                LinkageError err = CallLinkage.failure(e);
                existing = CallLinkage.keep(3, null, err);
            }
            catch (LinkageError e) {
                existing = CallLinkage.keep(3, null, e);
            }
        }
        return (MethodHandle) existing.get();
    }

    /**
     * (Lookup, MutableCallSite, String, Object[])Object, the signature of bootstrapConstant.
     */
    private static MethodType bootstrapConstantType() {
        Class[] ptypes = new Class[] { MethodHandles.Lookup.class,
            MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * The unchecked cast to T lets any Throwable escape without a throws clause; the method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t)
                                                                              throws T {
        throw (T) t;
    }

    /**
     * A one-time result cell holding either a value or the LinkageError raised while producing it;
     * cells has slots 0 to 3.
     */
    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(
            4);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value,
                    LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int index,
                                Object value,
                                LinkageError error) {
            // compareAndSet from null means the first stored result wins and later ones are
            // discarded; the returned cell is always the winner.
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is rethrown on every access, so a failed link stays failed.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrapMethod,
                           Object... args) {
            try {
                final Object site = bootstrapMethod
                    .invokeWithArguments(args);
                // The bootstrap result must be a CallSite whose target type equals the requested
                // type in args[2], or linking fails.
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                final MethodType stype = ((CallSite) site).getTarget().type();
                if (!stype.equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            }
            catch (Error e) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrapMethod,
                               Object... args) {
            try {
                // Requires a bootstrap taking at least two parameters with Lookup first, then
                // converts its result to the class in args[2] through an identity handle.
                if ((bootstrapMethod.type().parameterCount() < 2)
                    || (bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class))
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class) args[2])
                    .invoke(bootstrapMethod.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise the exception maps to
            // IllegalAccessError, NoSuchMethodError, NoSuchFieldError or, by default,
            // IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                err = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original cause when present, else the reflective
            // exception itself.
            err.initCause((e.getCause() == null) ? e : e.getCause());
            return err;
        }


        /**
         * Same unchecked rethrow as rethrow, used to pass call-site failures to callers unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t)
                                                                       throws T {
            throw (T) t;
        }
    }
}
