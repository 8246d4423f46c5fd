/*
 * Builds a string from a DetailSource's leading part, a decrypted middle part and its trailing
 * part. At class initialization a key derived from keySeed decrypts length-prefixed segments of a
 * packed string into the strings table and allocates decodedCache. decryptString later decrypts
 * single entries with a per-call DES key and caches the plaintext. Calls reach decryptString
 * through lazily linked MutableCallSites held in CallSiteLinkage cells, and bootstrapConstant
 * retargets each site to a constant once it has decrypted a value. keySeed must be set, and
 * strings and decodedCache assigned, before any lookup runs; their order in the static initializer
 * ensures this.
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

final class LinkedStringCall implements Callable {
    private static transient String[] strings;
    transient DetailOwner outer;
    private transient DetailSource source;
    public static transient boolean guard;

    /**
     * Computed once from Bootstrap2 with this class as input. Every key below is this seed XORed
     * with a constant, so a different seed yields different keys. It must be declared above the
     * static block so that it is initialized before that block runs.
     */
    private static transient long keySeed = Bootstrap2.combine(0x697348b9a64be0e6L ^ 0xa4041651918d743dL,
            0x6686bdd5ac429de0L ^ 0xbc24bccc222e8f63L, MethodHandles.lookup().lookupClass())
            .update(0x5d37bf03eb1b9ae4L ^ 0x5d37ad0b77526c3eL);

    private static transient String siteLabel;

    /**
     * Parallel to strings: a null slot means the entry has not been decrypted yet.
     */
    private static transient String[] decodedCache;

    // one cipher set per thread, created on first use
    private static transient Map ciphersByThread = new HashMap<>(43131886 ^ 43131875);

    @Override
    public strictfp String call() throws Exception {
        long codeKey = keySeed ^ (0xe537b6f74ab1ab68L ^ 0xe537c735c3edfa6eL);
        // The middle part comes from the second call site, whose key is keySeed mixed with two
        // constants. The leading part goes through String.valueOf, so a null leading part becomes
        // text rather than an error.
        return new StringBuilder(String.valueOf(source.getLeadingPart())).append(decryptSiteAlt((-784461194 ^ -784456228), 0xa14a4d47934898d1L ^ 0xb4dee9eef91149f1L ^ codeKey)).append(source.getTrailingPart()).toString();
    }

    LinkedStringCall(final DetailOwner outer, final DetailSource source) {
        super();

        this.outer = outer;
        this.source = source;
    }

    /**
     * The site's collected call arguments arrive as data, and the first two are read as the
     * Integer index and the Long key. After decrypting, the site is retargeted to a constant
     * handle, so later invocations return the cached string without decrypting again. This first
     * call returns the value directly.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lkp, final MutableCallSite site, String name, final Object[] data) {
        name = decryptString(((Integer)data[11631818 ^ 11631818]).intValue(), ((Long)data[44272403 ^ 44272402]).longValue());

        final MethodHandle handle = MethodHandles.constant(String.class, name);

        final int OBJECT_POSITION = 0;
        final Class[] types = new Class[769880192 ^ 769880194];

        types[1535711373 ^ 1535711372] = long.class;
        types[OBJECT_POSITION] = int.class;

        // once resolved, the call site returns the decoded string directly
        final MethodHandle outer = MethodHandles.dropArguments(handle, 45051079 ^ 45051079, types);

        // The constant handle is widened to ignore the int and long arguments, so its type matches
        // the site and setTarget accepts it.
        site.setTarget(outer);

        return name;
    }

    /**
     * Makes a mutable site whose initial target is the handle from bootstrapHandleAlt. Its
     * trailing call arguments are collected into an Object[], and lookup, site and name are
     * inserted in front. explicitCastArguments then fits the result back to the requested type.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lkp, final String name, final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);

        try {
            final MethodHandle handle0 = LinkedStringCall.bootstrapHandleAlt();

            final MethodHandle handle1 = handle0.asCollector(Object[].class, type.parameterCount());

            final Object[] data = (Object[])new Object[1145009323 ^ 1145009320];

            data[(-1758260828 ^ -1758260828)] = lkp;
            data[(-598458737 ^ -598458738)] = site;
            data[(-1575790454 ^ -1575790456)] = name;

            final MethodHandle outer0 = MethodHandles.insertArguments(handle1, 117064729 ^ 117064729, data);
            final MethodHandle outer1 = MethodHandles.explicitCastArguments(outer0, type);

            site.setTarget(outer1);
        }
        catch (Exception e) {
            // Any reflective or handle-adaptation failure is rethrown unchecked, with the name and
            // type in the message.
            throw new RuntimeException("" + " : " + name + " : " + type.toString(), e);
        }
        if (LinkedStringCall.guard) throw null;

        return site;
    }

    /**
     * Because generics are erased, the cast never checks the type, so checked throwables pass
     * through without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    private static final strictfp String decryptString(final int csi, final long key) {
        try {
            int idx = csi;

            // The table slot depends on both arguments: the low bits of the key are masked and
            // XORed into csi, so the same csi with a different key selects another slot.
            idx ^= (int)(key & (0x761c488ccdab3262L ^ 0x761c488ccdab4d9dL));
            idx ^= (162075489 ^ 162074146);

            if (decodedCache[idx] == null) {
                Object[] cId;

                lookup: {
                    try {
                        // Cipher objects carry state between init and doFinal, so each thread id
                        // gets its own set, created on first use and reused afterwards.
                        cId = (Object[])ciphersByThread.get(
                                Long.valueOf(Thread.currentThread().getId()));

                        if (cId != null) break lookup;

                        cId = new Object[1951731007 ^ 1951731004];

                        cId[(1576605169 ^ 1576605169)] = javax.crypto.Cipher.getInstance(new String(new char[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}));
                        cId[(-682594134 ^ -682594133)] = javax.crypto.SecretKeyFactory.getInstance(new String(new char[] {68, 69, 83}));
                        cId[(-720789829 ^ -720789831)] = new javax.crypto.spec.IvParameterSpec(new byte[1203616394 ^ 1203616386]);

                        ciphersByThread.put(
                                Long.valueOf(Thread.currentThread().getId()), cId);
                    }
                    catch (Exception e) {
                        throw new RuntimeException("", e);
                    }
                    if (LinkedStringCall.guard) throw null;
                }

                final byte[] kd = new byte[-1886518616 ^ -1886518624];

                // Each key byte is one slice of the 64-bit key, shifted into place. The byte cast
                // keeps the low 8 bits, so for example 0x1234 becomes 0x34.
                kd[984445741 ^ 984445741] = (byte)(key >>> (-1128691637 ^ -1128691597));

                for (int lcv = -1990509990 ^ -1990509989; lcv < (1885962560 ^ 1885962568); ++lcv) {
                    kd[lcv] = (byte)(key << (lcv * (-1331605329 ^ -1331605337)) >>> (2144000122 ^ 2144000066));
                    if (LinkedStringCall.guard) throw null;
                }

                // DESKeySpec reads the first eight bytes of kd as the DES key.
                final javax.crypto.spec.DESKeySpec ks = new javax.crypto.spec.DESKeySpec(kd);

                final javax.crypto.SecretKey skey = ((javax.crypto.SecretKeyFactory)cId[(-376878703 ^ -376878704)]).generateSecret(ks);

                ((javax.crypto.Cipher)cId[1563707448 ^ 1563707448]).init(1496957524 ^ 1496957526, skey, (javax.crypto.spec.IvParameterSpec)cId[(-260027600 ^ -260027598)]);

                final byte[] data = strings[idx].getBytes(new String(new char[] {73, 83, 79, 45, 56, 56, 53, 57, 45, 49}));
                // Stored under idx, so each slot is decrypted at most once per successful call and
                // later calls return the stored text.
                decodedCache[idx] = toText(((javax.crypto.Cipher)cId[904323756 ^ 904323756]).doFinal(data));
            }

            return decodedCache[idx];
        }
        catch (Throwable t) {
            throw LinkedStringCall.<RuntimeException>rethrow(t);
        }
    }

    // decodes modified UTF-8 style byte sequences into characters
    private static final strictfp String toText(final byte[] data) {
        // The array is sized to the byte count, which is an upper bound on the characters
        // produced; j counts the characters actually written. For example, a three-byte group
        // advances i by three but j by one.
        char[] text = new char[data.length];
        int i = 0;
        int j = 0;

        while (i < text.length) {
            // The masked lead byte decides whether the character takes one, two or three bytes.
            int v = (1853953517 ^ 1853953298) & data[i];

            if (v < (-1908966487 ^ -1908966551)) {
                text[j++] = (char)v;
                if (LinkedStringCall.guard) throw null;
            }
            else if (v < (-872247665 ^ -872247697)) {
                // The low bits of the lead byte are shifted above the low bits of the next byte,
                // and the pre-increment consumes that continuation byte.
                text[j++] = (char)((char)((char)(v & (-460766785 ^ -460766816)) << (-70466663 ^ -70466657)) | (char)(data[++i] & (-498587999 ^ -498588002)));
                if (LinkedStringCall.guard) throw null;
            }
            else if (i < text.length - (2077716145 ^ 2077716147))
                text[j++] = (char)((char)((char)(v & (1405878541 ^ 1405878530)) << (-890236267 ^ -890236263)) | (char)((char)(data[++i] & (-1265196964 ^ -1265196957)) << (1006724388 ^ 1006724386)) | (char)(data[++i] & (1371498727 ^ 1371498712)));

            // Skips the lead byte. A lead byte too close to the end for a three-byte group falls
            // through here and produces no character.
            ++i;
            if (LinkedStringCall.guard) throw null;
        }

        return new String(text, -1414939205 ^ -1414939205, j);
    }

    static {
        try {
            // The same derivation as in decryptString is applied to keySeed, but this one cipher
            // decrypts every packed segment in a single pass.
            final long ckd = keySeed ^ (0xfa031f739defd37L ^ 0xfa03861e81b2ffaL);
            final Cipher c0 = javax.crypto.Cipher.getInstance(new String(new char[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}));
            final int opCode = (-221492613 ^ -221492615);

            final SecretKeyFactory skf = javax.crypto.SecretKeyFactory.getInstance(
                    new String(new char[] {68, 69, 83}));
            final byte[] kspec = new byte[1315702265 ^ 1315702257];

            kspec[-821710342 ^ -821710342] = (byte)(ckd >>> (-1151199936 ^ -1151199880));

            for (int lcv = 232743916 ^ 232743917; lcv < (2046179345 ^ 2046179353); ++lcv) {
                kspec[lcv] = (byte)(ckd << (lcv * (-2014269760 ^ -2014269752)) >>> (-2046721079 ^ -2046721039));
                if (LinkedStringCall.guard) throw null;
            }

            final SecretKey key = skf.generateSecret(new DESKeySpec(kspec));

            c0.init(opCode, key, new IvParameterSpec(new byte[968692502 ^ 968692510]));

            String[] sa = new String[273492132 ^ 273492134];
            int idx1 = 1764594105 ^ 1764594105;
            String methodKey = "";
            int range = methodKey.length();
            int blockSize = -645860964 ^ -645860988;
            int idx0 = -1537915108 ^ 1537915107;

            // each segment is preceded by its length, except the first
            while (true) {
                // The increment steps past the length character, so the segment starts right after
                // it. For example, if a segment ends at offset 9, the character at 9 holds the
                // next length and the next segment starts at 10.
                idx0++;

                final String segment = methodKey.substring(idx0, idx0 + blockSize);
                if (LinkedStringCall.guard) throw null;

                // Each segment is turned back into bytes as ISO-8859-1, decrypted, decoded by
                // toText and interned.
                final String plain = toText(c0.doFinal(segment.getBytes("ISO-8859-1"))).intern();
                if (LinkedStringCall.guard) throw null;

                sa[idx1++] = plain;

                if ((idx0 += blockSize) >= range) break;

                // The character value itself is the length of the next segment.
                blockSize = methodKey.charAt(idx0);
                if (LinkedStringCall.guard) throw null;
            }

            strings = sa;
            decodedCache = new String[-457064141 ^ -457064143];

            // This decrypts through the call-site path, so strings and decodedCache must already
            // be assigned, as they are just above.
            siteLabel = decryptSite(576422800 ^ 576450602, 0xc9e71147c2678686L ^ 0x8fc445b555f3907cL ^ ckd);
            if (LinkedStringCall.guard) throw null;
        }
        catch (Throwable t) {
            throw LinkedStringCall.<RuntimeException>rethrow(t);
        }
    }

    private static String decryptSite(int csi, long keyPart) {
        // Cell 0 holds either the linked site or the LinkageError from linking it. A failed link
        // is remembered, and get() rethrows that same error on every later call.
        CallSiteLinkage site = CallSiteLinkage.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which is what decryptType
            // describes and the cast and argument types supply.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(csi, keyPart);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle. Reflective failures are turned into LinkageErrors so
        // that they can be stored and rethrown like linkage failures.
        CallSiteLinkage handle = CallSiteLinkage.cells.get(1);
        if (handle == null) {
            try {
                handle = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LinkedStringCall.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                handle = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                handle = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) handle.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] bootstrapArguments = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, bootstrapArguments);
    }

    private static MethodType decryptType() {
        final Class<?>[] intArgs = new Class[2];
        intArgs[0] = int.class;
        intArgs[1] = long.class;
        return MethodType.methodType(String.class, intArgs);
    }

    /**
     * Works like decryptSite, but keeps its own site in cell 2, so the two sites are linked and
     * retargeted independently.
     */
    private static String decryptSiteAlt(int csi, long keyPart) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(csi, keyPart);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Looks up a static method of constantType's shape, the shape bootstrapConstant has, and
     * caches the handle or the failure in cell 3.
     */
    private static MethodHandle bootstrapHandleAlt() {
        CallSiteLinkage handle = CallSiteLinkage.cells.get(3);
        if (handle == null) {
            try {
                handle = CallSiteLinkage.keep(3, MethodHandles.lookup().findStatic(LinkedStringCall.class, "", constantType()), null);
            } catch (ReflectiveOperationException failure) {
                handle = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                handle = CallSiteLinkage.keep(3, null, failure);
            }
        }
        return (MethodHandle) handle.get();
    }

    private static MethodType constantType() {
        final Class<?>[] bootstrapArguments = new Class<?>[4];
        bootstrapArguments[0] = MethodHandles.Lookup.class;
        bootstrapArguments[1] = MutableCallSite.class;
        bootstrapArguments[2] = String.class;
        bootstrapArguments[3] = Object[].class;
        return MethodType.methodType(Object.class, bootstrapArguments);
    }

    /**
     * Each instance records either a value or the error from producing it. The static cells array
     * has one slot for each lazily linked item.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet installs an entry only into an empty slot. If two threads race, the
            // first entry wins and both callers return it.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object result = handle.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // The site's target must have exactly the requested MethodType, the third
                // argument, or linking fails.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error failure) {
                // Errors propagate unchanged, and other throwables are wrapped in
                // BootstrapMethodError.
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object value = MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
                return value;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the exception type
         * picks the error; for example, a NoSuchMethodException becomes a NoSuchMethodError with
         * the exception as its cause.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            Throwable cause = failure.getCause() instanceof LinkageError ? failure.getCause() : null;
            if (cause != null) return (LinkageError) cause;
            LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) result = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) result = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) result = new NoSuchFieldError(failure.getMessage());
            result.initCause(failure.getCause() == null ? failure : failure.getCause());
            return result;
        }

        /**
         * Like rethrow, it throws the given throwable unchecked, so callers write throw pass(t)
         * and never receive a return value.
         */
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
