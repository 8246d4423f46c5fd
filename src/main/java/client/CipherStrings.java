/*
 * Holds an owner and a name as a value object with equality, hashing and a text form, and carries
 * static code that turns encrypted string entries into plain strings when they are asked for. The
 * static initializer builds a DES key from classKey, decrypts the packed entry table into
 * decodedStrings and sizes stringCache. toString gets its text pieces through stringAt and
 * stringAtAlt, which link a MutableCallSite through bootstrap once. The first call on that site
 * runs bootstrapString, which decrypts one entry through lookupString and then rebinds the site to
 * a constant. Linkage cells keep each resolved handle or failure so later calls reuse it.
 */
package client;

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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class CipherStrings {
    /**
     * Compared with equals in equals and hashed in hashCode; it may be null, and both methods
     * handle that case.
     */
    private transient String name;

    /**
     * Compared by reference in equals, and dereferenced without a check in hashCode, so hashing an
     * instance with a null owner throws NullPointerException.
     */
    private transient CipherStrings$Owner owner;

    /**
     * Maps a thread id to that thread's own array of Cipher, SecretKeyFactory and IvParameterSpec,
     * so lookupString builds these objects once per thread and reuses them.
     */
    private static transient Map threadCache;

    // key handed out for this class by the key registry
    private static transient long classKey = Bootstrap2.combine(0xaf0a97b8dc86d40dL ^ 0x7652e66d8af4fd4fL,
            0x66c3736936226b5dL ^ 0x1dc92dcb2d912a84L, MethodHandles.lookup().lookupClass())
            .update(0xa86c87c672ec8289L ^ 0xa86c038d33865fa0L);

    /**
     * Entries produced by the static initializer, each interned; lookupString reads one by index
     * as ISO-8859-1 bytes and decrypts it once more.
     */
    private static transient String[] decodedStrings;

    /**
     * Filled slot by slot by lookupString; a null slot means that index has not been decoded yet.
     */
    private static transient String[] stringCache;

    // the guarded throws below only fire while this is set
    public static transient boolean tripwire;

    static {
        // Any throwable, checked ones included, leaves through rethrow unchanged, so a failure
        // here makes class initialization fail with that exception.
        try {
            threadCache = new HashMap<>((int) ((long) -1583309858 ^ -1583309869));
            // The DES key bytes are cut from k, which mixes classKey with a constant.
            long k = classKey ^ (0x4acc53f0ab535a30L ^ 0x4acc522ce8319347L);
            Cipher decipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[(int) ((long) -1492124305 ^ -1492124313)];
            // The first key byte takes the top bits of k through an unsigned shift; the loop fills
            // each later byte by shifting k left by a multiple of a fixed step before taking the
            // top bits, so each byte is a successive slice of k. lookupString repeats the same
            // derivation from its own key argument.
            keyBytes[(int) ((long) -651756894 ^ -651756894)] = (byte) (k >>> (int) ((long) -891812954 ^ -891812962));
            int i = (int) ((long) -1237307839 ^ -1237307840);
            while (i < (int) ((long) -1281695115 ^ -1281695107)) {
                keyBytes[i] = (byte) (k << (long) i * (int) ((long) -1005112795 ^ -1005112787)
                        >>> (int) ((long) -587466633 ^ -587466673));
                i++;
                if (CipherStrings.tripwire) {
                    throw null;
                }
            }
            decipher.init((int) ((long) 1831056340 ^ 1831056342),
                    factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int) ((long) 461557352 ^ 461557344)]));
            String[] entries = new String[(int) ((long) 1356626033 ^ 1356626035)];
            int index = (int) ((long) 354924629 ^ 354924629);
            String data = "";
            int length = "".length();
            // nextEntry holds the length of the chunk about to be cut; after each chunk, the char
            // at the current position supplies the length of the next one.
            int nextEntry = (int) ((long) -1049765117 ^ -1049765085);
            int position = (int) ((long) -1181497677 ^ 1181497676);
            while (true) {
                // The position is stepped past the length char before each chunk is cut.
                position++;
                String chunk = data.substring(position, position + nextEntry);
                if (CipherStrings.tripwire) {
                    throw null;
                }
                // ISO-8859-1 maps each char of the chunk to exactly one byte, so the cipher sees
                // the original bytes; the plaintext is then decoded and interned.
                entries[index++] = decodeModifiedUtf8(decipher.doFinal(chunk.getBytes("ISO-8859-1")))
                        .intern();
                if (CipherStrings.tripwire) {
                    throw null;
                }
                // The loop ends once the position reaches the end of the data, and only then is
                // the finished table published to decodedStrings.
                if ((position += nextEntry) >= length) {
                    decodedStrings = entries;
                    break;
                }
                nextEntry = data.charAt(position);
                if (CipherStrings.tripwire) {
                    throw null;
                }
            }
            stringCache = new String[(int) ((long) 2131792340 ^ 2131792342)];
            if (CipherStrings.tripwire) {
                throw null;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static final strictfp FlowException unwrap(FlowException p0) {
        return p0;
    }

    /**
     * Decodes a modified UTF-8 byte array. A lead byte below the first bound becomes one char, a
     * lead in the next range starts a two-byte sequence, and any other lead starts a three-byte
     * sequence, where each later byte's low bits are appended below the lead's bits. The char
     * array is sized to the byte count because no sequence yields more chars than bytes, and the
     * result is cut to count.
     */
    private static final strictfp String decodeModifiedUtf8(final byte[] bytes) {
        int count = (int) ((long) 1603494784 ^ 1603494784);
        int length;
        char[] chars = new char[length = bytes.length];
        int i = (int) ((long) -1309373855 ^ -1309373855);
        while (i < length) {
            int lead;
            // Masking the signed byte makes it unsigned, so bytes with the top bit set compare as
            // large values rather than negative ones.
            if ((lead = (int) ((long) -1336772537 ^ -1336772424) & bytes[i]) < (int) ((long) -1798569256 ^ -1798569448)) {
                chars[count++] = (char) lead;
                if (CipherStrings.tripwire) {
                    throw null;
                }
            } else if (lead < (int) ((long) -1995109782 ^ -1995109750)) {
                // two-byte sequence
                char high = (char) ((char) (lead & (int) ((long) 1900626100 ^ 1900626091))
                        << (int) ((long) 1002561515 ^ 1002561517));
                i++;
                char combined = (char) (high | (char) (bytes[i] & (int) ((long) 1583268943 ^ 1583268976)));
                chars[count++] = combined;
                if (CipherStrings.tripwire) {
                    throw null;
                }
            } else if (i < length - (int) ((long) 2042452257 ^ 2042452259)) {
                // three-byte sequence
                char high = (char) ((char) (lead & (int) ((long) -335474585 ^ -335474584))
                        << (int) ((long) -601455067 ^ -601455063));
                i++;
                char middle = (char) (high | (char) (bytes[i] & (int) ((long) 1867408398 ^ 1867408433))
                        << (int) ((long) -661796194 ^ -661796200));
                i++;
                char combined = (char) (middle | (char) (bytes[i] & (int) ((long) -438784975 ^ -438785010)));
                chars[count++] = combined;
            }
            i++;
            if (CipherStrings.tripwire) {
                throw null;
            }
        }
        return new String(chars, (int) ((long) 537855215 ^ 537855215), count);
    }

    // decrypts the requested entry once and caches it; ciphers are kept per thread
    private static final strictfp String lookupString(int shared, long k) {
        try {
            int index = shared
                    ^ (int) ((0x12ec6323f87896d3L ^ 0x12ec6323f878e92cL) & k)
                    ^ (int) ((long) 2026220653 ^ 2026240492);
            if (stringCache[index] == null) {
                Object[] buffers;
                // The key is the boxed thread id, so each thread finds only the array it created.
                if ((buffers = (Object[]) threadCache.get(Thread.currentThread().getId())) == null) {
                    try {
                        long threadId = Thread.currentThread().getId();
                        buffers = new Object[(int) ((long) -1683103352 ^ -1683103349)];
                        buffers[(int) ((long) 1080840598 ^ 1080840598)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        buffers[(int) ((long) -206611811 ^ -206611812)] = SecretKeyFactory.getInstance(
                                "DES");
                        buffers[(int) ((long) -934098813 ^ -934098815)] = new IvParameterSpec(
                                new byte[(int) ((long) 811893502 ^ 811893494)]);
                        threadCache.put(threadId, buffers);
                    } catch (Exception e) {
                        // A failure while creating the cipher objects is wrapped, and the map
                        // entry for this thread is not stored.
                        throw new RuntimeException(" /trolmoment2476", e);
                    }
                    if (CipherStrings.tripwire) {
                        throw null;
                    }
                }
                byte[] keyBytes = new byte[(int) ((long) -107848471 ^ -107848479)];
                keyBytes[(int) ((long) 988531268 ^ 988531268)] = (byte) (k
                        >>> (int) ((long) -1199501721 ^ -1199501729));
                int i = (int) ((long) -142290521 ^ -142290522);
                while (i < (int) ((long) -571195174 ^ -571195182)) {
                    keyBytes[i] = (byte) (k << (long) i * (int) ((long) -1476929375 ^ -1476929367)
                            >>> (int) ((long) 1192255429 ^ 1192255485));
                    i++;
                    if (CipherStrings.tripwire) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey key = ((SecretKeyFactory) buffers[(int) ((long) -627985254 ^ -627985253)])
                        .generateSecret(spec);
                ((Cipher) buffers[(int) ((long) -1543457276 ^ -1543457276)]).init(
                        (int) ((long) -1436179681 ^ -1436179683),
                        key, (IvParameterSpec) buffers[(int) ((long) -994119350 ^ -994119352)]);
                byte[] bytes = decodedStrings[index].getBytes("ISO-8859-1");
                stringCache[index] = decodeModifiedUtf8(
                        ((Cipher) buffers[(int) ((long) -13111190 ^ -13111190)]).doFinal(bytes));
            }
            return stringCache[index];
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * The first call on a linked site arrives here, with the call's int and long arguments in args
     * after the lookup, site and name that bootstrap bound in front. It resolves the text, then
     * retargets the site to a constant handle that drops the int and long arguments, so later
     * calls return the same text without decrypting. The text is also returned for the current
     * call.
     */
    private static final strictfp Object bootstrapString(MethodHandles.Lookup lookup, MutableCallSite callSite, String name, Object[] args) {
        String text = lookupString(((Integer) args[(int) ((long) -1925110694 ^ -1925110694)]).intValue(),
                ((Long) args[(int) ((long) -2044260390 ^ -2044260389)]).longValue());
        MethodHandle constant = MethodHandles.constant(String.class, text);
        callSite.setTarget(
                MethodHandles.dropArguments(constant, (int) ((long) -1294416630 ^ -1294416630),
                        new Class[] { (Class) int.class, (Class) Long.TYPE }));
        return text;
    }

    public CipherStrings$Owner owner() {
        return this.owner;
    }

    @Override
    public boolean equals(Object peer) {
        long key = classKey ^ (0xc245535a7625e904L ^ 0xc2454b285ac3e331L);
        String[] flags = FlowState.current();
        if (flags != null) {
            // with flags present the class object itself is cast to this type, which always fails
            throw new ClassCastException();
        }
        if (this == peer) {
            if (CipherStrings.tripwire) {
                throw null;
            }
            return (int) ((long) -176754402 ^ -176754401) != 0;
        }
        if (peer == null) {
            return (int) ((long) -263320934 ^ -263320934) != 0;
        }
        if (CipherStrings.tripwire) {
            throw null;
        }
        if (getClass() != peer.getClass()) {
            return (int) ((long) -263320934 ^ -263320934) != 0;
        }
        if (CipherStrings.tripwire) {
            throw null;
        }
        CipherStrings other = (CipherStrings) peer;
        if (this.owner != other.owner) {
            if (CipherStrings.tripwire) {
                throw null;
            }
            return (int) ((long) -387915240 ^ -387915240) != 0;
        }
        if (this.name == null) {
            if (other.name == null) {
                return (int) ((long) 1278330452 ^ 1278330453) != 0;
            }
            return (int) ((long) -473245997 ^ -473245997) != 0;
        }
        if (CipherStrings.tripwire) {
            throw null;
        }
        return this.name.equals(other.name);
    }

    @Override
    public int hashCode() {
        long key = classKey ^ (0x2c3486d6a34e4a2L ^ 0x2c341ffbb4ab200L);
        int result = (int) ((long) 480350626 ^ 480350653) * this.owner.hashCode();
        result += ((this.name != null) ? this.name.hashCode() : (int) ((long) -1449428024 ^ -1449428024));
        return result;
    }

    /**
     * Stores both arguments as given, without null checks.
     */
    public CipherStrings(CipherStrings$Owner owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public String toString() {
        long key = classKey ^ (0x339d26ce32cb1b3aL ^ 0x339d06716930cba3L);
        return new StringBuilder(stringAt((int) ((long) 131354972 ^ 131359961),
                0xdc7d48e2dc8f1a13L ^ 0x9b5fc8e9b834799aL ^ key))
                .append(this.owner)
                .append(stringAtAlt((int) ((long) -422973306 ^ -422973155), 0x6d1e97f77c20806aL ^ 0x80e67cfaa1757fcL ^ key))
                .append(this.name)
                .append((char) (int) ((long) -1819779594 ^ -1819779631))
                .append((char) (int) ((long) -1418028240 ^ -1418028211))
                .toString();
    }

    /**
     * Creates a MutableCallSite of the requested type. Its target is the resolver handle with
     * lookup, site and name bound as the leading arguments, and with the remaining call arguments
     * collected into an Object array and cast to the site type. So the first invocation runs the
     * resolver with the call's own arguments. A failure is wrapped with the name and type in its
     * message.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
            final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle handle = resolverHandle().asCollector(Object[].class, type.parameterCount());
            Object[] args = new Object[(int) ((long) -926389389 ^ -926389392)];
            args[(int) ((long) 1295213380 ^ 1295213380)] = lookup;
            args[(int) ((long) -2004174910 ^ -2004174909)] = site;
            args[(int) ((long) -1936544819 ^ -1936544817)] = name;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
                    (int) ((long) 1984441878 ^ 1984441878), args), type));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment2476").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (CipherStrings.tripwire) {
            throw null;
        }
        return site;
    }

    public String name() {
        return this.name;
    }

    /**
     * Type erasure makes this cast unchecked, so any throwable, checked ones included, propagates
     * without a throws clause. It never returns; the declared return type lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0 for its own call site, linked on the first call. If linking fails, the
     * LinkageError is kept and thrown again on every later call.
     */
    private static String stringAtAlt(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) returning String, which matches
            // stringSiteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle; reflective failures are turned into matching linkage
     * errors through Linkage.failure before they are stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CipherStrings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as stringAtAlt but with cell 2, so this site keeps its own constant target
     * apart from the other one.
     */
    private static String stringAt(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3 holds the resolver handle, resolved and stored in the same way as the bootstrap
     * handle.
     */
    private static MethodHandle resolverHandle() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, MethodHandles.lookup().findStatic(CipherStrings.class, "", resolverType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType resolverType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    // lazily linked call sites and handles, each kept in its own cell once resolved or failed
    private static final class Linkage {
        /**
         * Four cells, indexed 0 to 3 by stringAtAlt, bootstrapHandle, stringAt and resolverHandle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first stored result win; threads that race on the same cell
         * all get that winner back, not their own copy.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is thrown again on each access instead of retrying the resolution.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Checks that the bootstrap result is a CallSite whose target type equals arguments[2],
         * the requested type. Errors pass through unchanged, and any other throwable is wrapped in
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

        /**
         * Rejects a bootstrap handle with fewer than two parameters or without a Lookup first,
         * then passes its result through an identity handle of the requested class so the value is
         * checked against that type.
         */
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
         * A cause that is already a LinkageError is returned as it is. Otherwise the exception
         * kind picks the error: IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
         * IncompatibleClassChangeError for any other kind. The original cause is kept when there
         * is one.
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
