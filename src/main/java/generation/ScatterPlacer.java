/*
 * Decides where a scattered structure is placed and builds its start piece, using a per-candidate
 * probability that an options map can override. shouldPlace runs two random tests per grid
 * position, createRegion then builds a BasicStructureStart from the inherited world and random,
 * and getName returns the structure's name. Strings come from a ciphertext table built in the
 * static initializer. Reading a string goes through a lazily linked MutableCallSite that decrypts
 * on first use and from then on returns the cached String as a constant. Linked handles and call
 * sites, or the errors from linking them, are kept in the four cells of CallLinkage, each filled
 * once.
 */
package generation;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import structure.PieceAssembly;
import structure.StructureGenerator;
import game.BasicStructureStart;
import __.MathUtil;

/**
 * Overrides StructureGenerator's placement test, region factory and name; instances made with the
 * no-argument constructor keep the default probability.
 */
public final class ScatterPlacer extends StructureGenerator {
    // Seed for the string table keys, derived when the class is loaded.
    private static transient long key = Bootstrap2.combine(0x32dd01d990bdefcaL, 0x53bc1fc9c0e77889L,
            MethodHandles.lookup().lookupClass()).update(0x8ddc362f7243L);
    /**
     * Chance that a candidate passes the first placement test; the map constructor may replace it.
     */
    private transient double probability = 0.004;
    // When set, guarded paths abort with a NullPointerException.
    public static transient boolean halted;

    /**
     * Returns its argument unchanged, so each throw site still throws the same FlowException
     * object.
     */
    private static final strictfp FlowException passThrough(FlowException exception) {
        return exception;
    }

    /**
     * The first draw fails with chance 1 - probability; only then is 0..79 drawn, failing when it
     * is at least the larger of |x| and |y|. At (10, -30) the bound is 30, so 30 of 80 draws pass
     * and the combined chance is 0.004 × 30 / 80 = 0.0015. At (0, 0) the bound is 0 and every draw
     * fails, while at a distance of 80 or more every draw passes.
     */
    @Override
    protected strictfp boolean shouldPlace(int x, int y) {
        FlowException failure;
        try {
            if (random.nextDouble() < this.probability) {
                // Placement gets likelier the farther the position lies from the origin.
                if (random.nextInt(80) >= Math.max(Math.abs(x), Math.abs(y))) {
                    return false;
                }
            } else {
                return false;
            }
            if (halted) {
                throw null;
            }
            return true;
        } catch (FlowException first) {
            try {
                throw passThrough(first);
            } catch (FlowException rethrown) {
                failure = rethrown;
            }
        }
        throw passThrough(failure);
    }

    // Decrypts the string table.
    static {
        // Set before the table is built; decryptString later stores each thread's cipher objects
        // here.
        decryptCache = new HashMap(13);

        // The eight bytes of derivedKey, most significant first, become the DES key.
        long derivedKey = key ^ 0x13c5480a312cL;

        Cipher cipher;
        try {
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory secretKeyFactoryObj = SecretKeyFactory.getInstance("DES");
            byte[] keybytes = new byte[8];
            // Byte 0 takes the top eight bits; the loop shifts each later byte to the top and back
            // down, so byte i holds bits 63-8i to 56-8i, for example byte 1 holds bits 55..48.
            keybytes[(int) (706364776 ^ 706364776)] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keybytes[i] = (byte) (derivedKey << i * 8 >>> 56);
                if (halted) {
                    throw null;
                }
            }

            DESKeySpec desSpec = new DESKeySpec(keybytes);
            SecretKey secretKey = secretKeyFactoryObj.generateSecret(desSpec);
            IvParameterSpec ivSpecObj = new IvParameterSpec(new byte[8]);
            cipher.init((int) (1608225792 ^ 1608225794), secretKey, ivSpecObj);

            // texts holds one decoded entry per fragment; j counts the entries filled.
            int size = (int) -563117326 ^ -563117328;
            String[] texts = new String[size];
            int j = (int) -13823834 ^ -13823834;

            String inStr = "";
            String str;
            int strLength = ("")
                    .length();

            // Each fragment after the first is prefixed by its length.
            int fragLength = 16;
            int pos = -1;
            // Trace: pos goes from -1 to 0, chars 0..15 are read, pos becomes 16, and unless that
            // is the end the char at 16 gives the next length; the next pass increments pos to 17,
            // skipping that length char. ISO-8859-1 maps each char 0..255 to one byte, so the
            // fragment's bytes come back unchanged for the cipher.
            while (true) {
                ++pos;
                str = inStr.substring(pos, pos + fragLength);
                if (halted) {
                    throw null;
                }
                // intern makes equal decoded strings share one instance.
                texts[j++] = decodeChars(cipher.doFinal(str.getBytes("ISO-8859-1"))).intern();
                if (halted) {
                    throw null;
                }
                pos += fragLength;
                if (pos >= strLength) {
                    break;
                }
                fragLength = inStr.charAt(pos);
                if (halted) {
                    throw null;
                }
            }
            // decryptString decrypts these fragments again, indexed by cacheKey.
            cipherTexts = texts;

            // Sized independently of texts; decryptString fills its slots lazily using the same
            // index as cipherTexts.
            plainCache = new String[(int) -2099664053 ^ -2099664055];
            if (halted) {
                throw null;
            }

        } catch (Throwable throwable) {
            // Any failure, checked or not, leaves the initializer unwrapped, so class loading
            // fails with it.
            throw rethrow(throwable);
        }
    }

    /**
     * Builds the start piece at the chosen position from the world and random inherited from
     * StructureGenerator.
     */
    @Override
    protected strictfp PieceAssembly createRegion(int x, int y) {
        return new BasicStructureStart(this.world, this.random, x, y);
    }

    /**
     * The first call links cell 3 and decrypts; later calls get the constant that the call site
     * was rebound to.
     */
    @Override
    public strictfp String getName() {
        return decryptSecond(11818, 0x0416e4f48dab2290L ^ (key ^ 0x41029247b2d7L));
    }

    /**
     * Links cell 3 once, then invokes the site's current target exactly as (int, long) returning
     * String, the type from valueType. Because the site is rebound to its first result, every
     * later call returns that same string, whatever pos and key are passed. A LinkageError from
     * linking is cached and rethrown on each call; other throwables propagate unchecked through
     * pass.
     */
    private static String decryptSecond(int pos, long key) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(siteHandle(), MethodHandles.lookup(), "", valueType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(pos, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    // Decodes bytes laid out in a UTF-8-like variable-length form.
    private static final strictfp String decodeChars(byte[] rawBytes) {
        int charIndex = (int) (1971528869 ^ 1971528869);
        // Sized to the byte count, an upper bound because each char uses at least one byte; only
        // the first charIndex chars are kept.
        char[] chars = new char[rawBytes.length];
        int byteIndex = (int) (-2047897257 ^ -2047897257);

        for (int length = rawBytes.length; byteIndex < length; ++byteIndex) {
            int currentByte = 255 & rawBytes[byteIndex];
            // Lead bytes below 192, including 128..191, stand for themselves. Bytes 192..223
            // combine five low bits with six bits of the next byte: 0xC3 0xA9 gives 3<<6 | 0x29 =
            // 0xE9. Bytes from 224 up combine four bits with two six-bit continuations, but only
            // when two bytes follow; otherwise the lead byte is dropped.
            if (currentByte < 192) {
                chars[charIndex++] = (char) currentByte;
                if (halted) {
                    throw null;
                }
            } else if (currentByte < 224) {
                chars[charIndex++] = (char) ((char) (31 & currentByte) << 6 | (char) (63 & rawBytes[++byteIndex]));
                if (halted) {
                    throw null;
                }
            } else if (byteIndex < length - 2) {
                chars[charIndex++] = (char) ((char) (15 & currentByte) << 12 | (char) (63 & rawBytes[++byteIndex]) << 6 | (char) (63 & rawBytes[++byteIndex]));
            }
            if (halted) {
                throw null;
            }
        }

        return new String(chars, (int) (1909766064 ^ 1909766064), charIndex);
    }
    /**
     * Ciphertext fragments from the static initializer, indexed by cacheKey.
     */
    private static transient String[] cipherTexts;
    /**
     * Plaintext per slot, filled on first request and reused afterwards.
     */
    private static transient String[] plainCache;
    /**
     * Maps a thread id to an Object[] holding that thread's Cipher, SecretKeyFactory and
     * IvParameterSpec.
     */
    private static transient Map decryptCache;

    /**
     * Picks a slot by mixing pos with the low 15 bits of key and a constant; the same key also
     * supplies the DES key bytes. Once a slot is decrypted, it is returned from plainCache without
     * using the cipher again. Any failure, including an index outside the tables, is rethrown
     * unchecked.
     */
    private static final strictfp String decryptString(int pos, long key) {
        try {
            int cacheKey = pos ^ (int) (key & 0x7fffL) ^ 31483;
            if (plainCache[cacheKey] == null) {
                Object[] cacheCollection;
                // One cipher set per thread.
                try {
                    // A Cipher keeps state between init and doFinal, so each thread inits and uses
                    // its own.
                    long tid = Thread.currentThread().getId();
                    cacheCollection = (Object[]) decryptCache.get(tid);
                    if (cacheCollection == null) {
                        cacheCollection = new Object[(int) (2012844450 ^ 2012844449)];
                        cacheCollection[(int) (-1487376675 ^ -1487376675)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cacheCollection[(int) -1660311286 ^ -1660311285] = SecretKeyFactory.getInstance("DES");
                        cacheCollection[(int) (354455763 ^ 354455761)] = new IvParameterSpec(new byte[(int) -1680657696 ^ -1680657688]);
                        decryptCache.put(tid, cacheCollection);
                    }
                } catch (Exception exception) {
                    throw new RuntimeException(" /trolmoment7482", exception);
                }
                if (halted) {
                    throw null;
                }

                // Key bytes are laid out as in the static initializer, most significant first.
                byte[] keybytes = new byte[(int) 483040687 ^ 483040679];
                keybytes[(int) (1849783151 ^ 1849783151)] = (byte) (key >>> 56);
                for (int i = (int) 2141465406 ^ 2141465407; i < (int) (1797198791 ^ 1797198799); i++) {
                    keybytes[i] = (byte) (key << i * 8 >>> 56);
                    if (halted) {
                        throw null;
                    }
                }

                DESKeySpec desSpec = new DESKeySpec(keybytes);
                SecretKey secretKey = ((SecretKeyFactory) cacheCollection[(int) 1302302743 ^ 1302302742]).generateSecret(desSpec);
                ((Cipher) cacheCollection[0]).init((int) (2012620409 ^ 2012620411), secretKey, (IvParameterSpec) cacheCollection[(int) 1921132503 ^ 1921132501]);
                // Encoding with ISO-8859-1 gives back the stored ciphertext bytes.
                byte[] rawBytes = cipherTexts[cacheKey].getBytes("ISO-8859-1");
                plainCache[cacheKey] = decodeChars(((Cipher) cacheCollection[(int) -275290192 ^ -275290192]).doFinal(rawBytes));
            }

            return plainCache[cacheKey];
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The first target collects the call's arguments into an Object[], puts caller, the site
     * itself and name in front of them, and calls the handle from bootstrapHandle;
     * explicitCastArguments adapts its Object result to the site's type. That handle receives the
     * site, so it can rebind it, as bootstrapConstant35 does.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup caller, final String name, final MethodType type) {
        final MutableCallSite callSite = new MutableCallSite(type);
        try {
            final MethodHandle target = bootstrapHandle().asCollector(Object[].class, type.parameterCount());
            final Object[] args = new Object[(int) -516836322 ^ -516836323];
            args[(int) -1490069329 ^ -1490069329] = caller;
            args[(int) -830487057 ^ -830487058] = callSite;
            args[2] = name;
            callSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(target, (int) 404520861 ^ 404520861, args), type));
        } catch (Exception exception) {
            throw new RuntimeException(" /trolmoment7482" + " : " + name + " : " + type.toString(), exception);
        }
        if (halted) {
            throw null;
        }

        return callSite;
    }

    // Resolves the string once, then binds the call site to it as a constant.
    private static final strictfp Object bootstrapConstant35(final MethodHandles.Lookup caller, final MutableCallSite callSite, final String name, final Object[] args) {
        // Index 0 holds the Integer pos and index 1 the Long key passed at the call.
        final Object cachedObject = decryptString(((Integer) args[(int) -1395123312 ^ -1395123312]).intValue(), ((Long) args[1]).longValue());
        // dropArguments makes the constant accept and ignore (int, long), keeping the site's type
        // while skipping decryption afterwards.
        callSite.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, (String) cachedObject), (int) -1934596242 ^ -1934596242, int.class, long.class));
        return cachedObject;
    }

    /**
     * Scans the options for the key equal to the decrypted option name. With a null guard from
     * FlowState.current, the loop alternates between hasNext and handling one entry. On a match it
     * passes the entry's value and the current probability to MathUtil.parseDoubleOrDefault and
     * stores the result; it returns once the iterator is exhausted. Only with a null guard can a
     * match change probability or the loop return. Keys are cast to String, so a key of another
     * type raises ClassCastException.
     */
    public ScatterPlacer(final Map options) {
        long derivedKey = key ^ 0x521bcfcfc506L;

        final String[] guard = FlowState.current();

        final Iterator entries = options.entrySet().iterator();

        // true asks hasNext, false consumes one entry.
        boolean checkNext = guard == null;
        while (true) {
            boolean proceed;
            if (checkNext) {
                proceed = entries.hasNext();
            } else {
                final Map.Entry entry = (Map.Entry) entries.next();
                proceed = ((String) entry.getKey()).equals(decryptFirst(19425, 0x25740aba407e308bL ^ derivedKey));
                if (guard == null) {
                    // The matching option overrides the placement probability.
                    if (proceed) {
                        try {
                            this.probability = MathUtil.parseDoubleOrDefault((String) entry.getValue(), this.probability);
                        } catch (FlowException exception) {
                            throw passThrough(exception);
                        }
                        if (halted) {
                            throw null;
                        }
                    }
                    checkNext = true;
                    continue;
                }
            }
            if (!proceed) {
                if (guard == null) {
                    return;
                }
                checkNext = true;
                continue;
            }
            checkNext = false;
        }
    }

    /**
     * Leaves probability at its field default.
     */
    public ScatterPlacer() {
    }

    /**
     * T is inferred as an unchecked type at the call, so checked throwables pass without wrapping;
     * the return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception; // rely on vacuous cast
    }

    /**
     * Cell 0 caches the handle to the static method of this class with the type constantType
     * describes; a failed lookup is cached as a LinkageError and thrown by get on each call.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, MethodHandles.lookup().findStatic(ScatterPlacer.class, "", constantType()), null);
            } catch (ReflectiveOperationException exception) {
                linkage = CallLinkage.keep(0, null, CallLinkage.failure(exception));
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(0, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Lookup, call site, name and collected arguments, returning Object, the same shape as
     * bootstrapConstant35.
     */
    private static MethodType constantType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Like decryptSecond but linked in cell 1, so it has its own call site and its own cached
     * constant.
     */
    private static String decryptFirst(int pos, long key) {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, CallLinkage.site(siteHandle(), MethodHandles.lookup(), "", valueType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(1, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(pos, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 2 caches the handle used to create call sites, looked up with the type from siteType,
     * which has the same shape as bootstrap.
     */
    private static MethodHandle siteHandle() {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, MethodHandles.lookup().findStatic(ScatterPlacer.class, "", siteType()), null);
            } catch (ReflectiveOperationException exception) {
                linkage = CallLinkage.keep(2, null, CallLinkage.failure(exception));
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The type that each string call site must have and that invokeExact uses.
     */
    private static MethodType valueType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Lazily linked call sites and handles, one cell each.
    private final static class CallLinkage {
        /**
         * Slot 0 holds the constant handle, 1 the decryptFirst site, 2 the site-making handle and
         * 3 the decryptSecond site.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(4);
        final Object value;
        final LinkageError error;

        /**
         * Callers here pass either a value or an error.
         */
        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so when threads race, the first result
         * wins and every caller gets it back, even one whose own result differed.
         */
        static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is rethrown on every call, so linking is not retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type), then requires a CallSite whose target
         * type equals args[2]. Errors pass through unchanged; any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires at least two parameters with a Lookup first, invokes the bootstrap, and passes
         * the result through the identity handle of the class in args[2]. That casts the result to
         * the class, or unboxes and reboxes it when the class is primitive.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise
         * IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError. The new error's cause is the original cause, or the
         * exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, available inside this nested class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
