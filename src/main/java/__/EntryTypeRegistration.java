/*
 * Derives a seed for this class when it loads, uses it to build a DES/CBC key, and decrypts a
 * packed table of ciphertext chunks into per-slot strings. Single strings are then resolved lazily
 * through invokedynamic-style call sites. registerStrings calls three decodeSite methods. Each one
 * links a MutableCallSite through bootstrap, whose first invocation goes to bootstrapConstant and
 * then to lookupString, which decrypts a slot a second time with a key taken from the caller's
 * long argument. LinkageCell keeps every linked handle, or the linkage error, in a shared atomic
 * array. The static initializer must finish first, because it fills encodedStrings, decodedCache
 * and threadKeys.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import unresolved.entrytyperegistration.EntryRegistry;
import unresolved.entrytyperegistration.ObfuscatedStrings$FirstEntry;
import unresolved.entrytyperegistration.ObfuscatedStrings$SecondEntry;
import unresolved.entrytyperegistration.ObfuscatedStrings$ThirdEntry;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class EntryTypeRegistration {
    /**
     * Plaintext per slot, filled lazily by lookupString; a null entry means that slot has not been
     * decrypted yet.
     */
    private static transient String[] decodedCache;
    // When set, the guarded paths throw a NullPointerException.
    public static transient boolean tripped;
    /**
     * Maps a boxed thread id to that thread's Cipher, SecretKeyFactory and IvParameterSpec, in
     * that order.
     */
    private static transient Map threadKeys;
    /**
     * Ciphertext per slot, kept as ISO-8859-1 strings because that charset maps each char 0–255 to
     * one byte, so getBytes returns the original bytes.
     */
    private static transient String[] encodedStrings;
    private static transient long seed;

    static {
        // The class object from lookupClass is one input to Bootstrap2.combine; every key used
        // later in this class is this seed XORed with a constant.
        seed = Bootstrap2.combine(0x7a646e7535782b2L ^ 0x566b44e1464a8a78L, 0xf82258baa5bebbaaL ^ 0xf4ff6a39ad22a46aL, MethodHandles.lookup().lookupClass()).update(0x1e0d7ef0b1bb2161L ^ 0x1e0d104e27f82a7eL);

        try {
            // Created before any cipher work, so lookupString always finds a map to consult.
            EntryTypeRegistration.threadKeys = new HashMap<Long, Object[]>((int) ((long) -483758260 ^ -483758271));
            final long key = EntryTypeRegistration.seed ^ (0xdb695e569fecbc75L ^ 0xdb690e23417c7e77L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = (int) ((long) 1652870898 ^ 1652870896);
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // The DES key bytes are taken from the derived seed.
            final byte buffer[] = new byte[(int) ((long) -1947864600 ^ -1947864608)];
            // The first byte takes the top of the key through an unsigned shift; the loop below
            // takes each later slice by shifting the key left by a multiple of the index and then
            // right.
            buffer[(int) ((long) -1257912237 ^ -1257912237)] = (byte) (key >>> (int) ((long) 1081335798 ^ 1081335758));
            for (int shift=(int) ((long) 1070407950 ^ 1070407951); shift<(int) ((long) -461317853 ^ -461317845); shift++) {
                buffer[shift] = (byte) ((key << (shift * (int) ((long) 1294887040 ^ 1294887048))) >>> (int) ((long) 413457951 ^ 413457959));
                if (EntryTypeRegistration.tripped) {
                    throw null;
                }
            }
            // The IV is a newly allocated array, so a given chunk always decrypts the same way
            // under this key.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(buffer)), new IvParameterSpec(new byte[(int) ((long) 1895188436 ^ 1895188444)]));

            // If packed holds more chunks than this array has slots, the index overflows and the
            // exception leaves through rethrow.
            final String[] strings = new String[(int) ((long) -212946184 ^ -212946181)];
            int index = (int) ((long) 458806588 ^ 458806588);
            final String packed = "";
            final int length = packed.length();
            int charr = (int) ((long) -507297940 ^ -507297924);
            // The loop pre-increments offset, so the start value sits one position before the
            // first chunk.
            int offset = (int) ((long) 385801038 ^ -385801039);
            // Each later chunk is preceded by a char holding its length.
            while (true) {
                // On later passes offset points at the length char read at the end of the loop,
                // and this step skips it.
                offset++;
                // The first chunk's length is the initial charr; each later length comes from
                // packed.
                final String slice = packed.substring(offset, offset + charr);
                final int nextChar = (int) ((long) 404204145 ^ -404204146);
                if (EntryTypeRegistration.tripped) {
                    throw null;
                }
                // Each chunk is decrypted on its own, decoded to chars and interned, then stored
                // in the next slot.
                strings[index++] = unpackChars(cipher.doFinal(slice.getBytes("ISO-8859-1"))).intern();
                // Moves past the chunk just consumed and stops once the end of packed is reached.
                if ((offset += charr) >= length) {
                    break;
                }
                charr = packed.charAt(offset);
                if (EntryTypeRegistration.tripped) {
                    throw null;
                }
            }
            EntryTypeRegistration.encodedStrings = strings;
            // All entries start null, so each slot is decrypted on first use in lookupString.
            EntryTypeRegistration.decodedCache = new String[(int) ((long) 1797737504 ^ 1797737507)];
            if (EntryTypeRegistration.tripped) {
                throw null;
            }
        }
        catch (Throwable e) {
            // rethrow lets checked exceptions such as cipher failures leave the initializer
            // unwrapped; the JVM then reports any non-Error as an ExceptionInInitializerError.
            throw rethrow(e);
        }
    }

    // Decodes one-, two- and three-byte UTF-8 style sequences into chars.
    private static final strictfp String unpackChars(final byte[] bytes) {
        // Counts the chars produced, which can be fewer than the input bytes because a multi-byte
        // sequence yields one char.
        int out = (int) ((long) 939198716 ^ 939198716);
        final int length = bytes.length;
        final char[] result = new char[length];
        for (int pos=(int) ((long) 2105241883 ^ 2105241883); pos<length; pos++) {
            int c;
            // c is the byte masked to an unsigned value; values below the first bound are copied
            // through unchanged.
            if ((c=((int) ((long) 1996975383 ^ 1996975592) & bytes[pos])) < (int) ((long) 2081850190 ^ 2081850254)) {
                result[out++] = (char) c;
                if (EntryTypeRegistration.tripped) {
                    throw null;
                }
            }
            else if (c < (int) ((long) 380196040 ^ 380195880)) {
                // For a two-byte sequence, the lead byte's low bits go high and the next byte's
                // low bits are ORed in below them.
                char c1 = (char) ((char)(c & (int) ((long) 1597844405 ^ 1597844394))<<(int) ((long) 1628771646 ^ 1628771640));
                c1 |= (char) (bytes[++pos] & (int) ((long) 1586816646 ^ 1586816697));
                result[out++] = c1;
                if (EntryTypeRegistration.tripped) {
                    throw null;
                }
            }
            else if (pos < (length-(int) ((long) -1822651164 ^ -1822651162))) {
                char c1 = (char) ((char)(c & (int) ((long) -367299900 ^ -367299893))<<(int) ((long) -850105506 ^ -850105518));
                c1 |= (char) (bytes[++pos] & (int) ((long) 1670117143 ^ 1670117160))<<(int) ((long) 64455508 ^ 64455506);
                c1 |= (bytes[++pos] & (int) ((long) -564046652 ^ -564046597));
                result[out++] = c1;
            }
            if (EntryTypeRegistration.tripped) {
                throw null;
            }
        }
        // Only the first out chars are kept, which drops the unused tail of result.
        return new String(result, (int) ((long) 1529857227 ^ 1529857227), out);
    }

    /**
     * objects[0] is the boxed int and objects[1] the boxed long. After decrypting, the site's
     * target becomes a constant that ignores both arguments, so later calls through the same site
     * skip decryption and return this string.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutable, final String name, final Object[] objects) {
        final String str = lookupString(((Integer) objects[(int) ((long) -1705663523 ^ -1705663523)]).intValue(), ((Long) objects[(int) ((long) -1768772878 ^ -1768772877)]).longValue());
        final MethodHandle handle = MethodHandles.constant(String.class, str);
        mutable.setTarget(MethodHandles.dropArguments(handle, (int) ((long) -2036940773 ^ -2036940773), new Class[] { int.class, long.class }));
        return str;
    }

    // Decrypts and caches the string selected by both arguments; cipher objects are kept per thread.
    private static final strictfp String lookupString(final int key, final long num) {
        try {
            // The slot index mixes key with the low bits of num and a constant, so a caller must
            // pass the matching pair to reach its slot.
            final int index = key ^ (int) (num & (0xdcc19dd1b0d9b457L ^ 0xdcc19dd1b0d9cba8L)) ^ (int) ((long) 800771781 ^ 800751788);
            if (EntryTypeRegistration.decodedCache[index] == null) {
                Object[] keychain;
                findKeys: {
                    try {
                        // The id is boxed to Long to match the map's key type.
                        Long id = Thread.currentThread().getId();
                        keychain = (Object[]) EntryTypeRegistration.threadKeys.get(id);
                        if (keychain != null) {
                            break findKeys;
                        }
                        // Cipher instances hold mutable state, so each thread gets its own set
                        // instead of sharing the one from the static initializer.
                        keychain = new Object[(int) ((long) 1257438953 ^ 1257438954)];
                        keychain[(int) ((long) 1398945298 ^ 1398945298)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        keychain[(int) ((long) 1480878275 ^ 1480878274)] = SecretKeyFactory.getInstance("DES");
                        keychain[(int) ((long) 164726907 ^ 164726905)] = new IvParameterSpec(new byte[(int) ((long) -900279897 ^ -900279889)]);
                        EntryTypeRegistration.threadKeys.put(id, keychain);
                    }
                    catch (Exception e) {
                        // Wraps failures from getInstance, for example an unavailable algorithm,
                        // together with the cause.
                        throw new RuntimeException(" /trolmoment4426", e);
                    }
                    if (EntryTypeRegistration.tripped) {
                        throw null;
                    }
                }
                // Uses the same byte-slicing scheme as the static initializer, but over num, so
                // each string has its own DES key.
                final byte buffer[] = new byte[(int) ((long) -1628550646 ^ -1628550654)];
                buffer[(int) ((long) 130195809 ^ 130195809)] = (byte) (num >>> (int) ((long) -701292393 ^ -701292369));
                for (int shift=(int) ((long) -1697036119 ^ -1697036120); shift<(int) ((long) 846475200 ^ 846475208); shift++) {
                    buffer[shift] = (byte) ((num << (shift * (int) ((long) -789291250 ^ -789291258))) >>> (int) ((long) -1598391578 ^ -1598391586));
                    if (EntryTypeRegistration.tripped) {
                        throw null;
                    }
                }
                final DESKeySpec keySpec = new DESKeySpec(buffer);
                // The cipher is re-initialised on every miss because the key changes per string
                // while the IV object is reused.
                final SecretKey key2 = ((SecretKeyFactory) (keychain[(int) ((long) 535942716 ^ 535942717)])).generateSecret(keySpec);
                ((Cipher) (keychain[(int) ((long) -1131061762 ^ -1131061762)])).init((int) ((long) 1884882592 ^ 1884882594), key2, (IvParameterSpec) (keychain[(int) ((long) 609800874 ^ 609800872)]));
                final byte[] encrypted = EntryTypeRegistration.encodedStrings[index].getBytes("ISO-8859-1");
                final String decoded = unpackChars(((Cipher) (keychain[(int) ((long) -533754784 ^ -533754784)])).doFinal(encrypted));
                // If two threads miss at once, both compute the same value and the later write
                // simply overwrites the earlier one.
                EntryTypeRegistration.decodedCache[index] = decoded;
            }
            return EntryTypeRegistration.decodedCache[index];
        }
        catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * asCollector packs every call argument into an Object[]; insertArguments prepends lookup,
     * site and name; explicitCastArguments adapts the result to the site's type. The first call
     * therefore reaches bootstrapConstant, which replaces this target.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);
        try {
            final MethodHandle handle = bootstrapHandle().asCollector(Object[].class, type.parameterCount());
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, (int) ((long) 838145706 ^ 838145706), new Object[] { lookup, site, name }), type));
        }
        catch (Exception ex) {
            // The message carries the name and the requested type so the failing site can be
            // identified.
            throw new RuntimeException(" /trolmoment4426" + " : " + name + " : " + type.toString(), ex);
        }
        if (EntryTypeRegistration.tripped) {
            throw null;
        }
        return site;
    }

    public static final strictfp void registerStrings() {
        // Each decodeSite call receives an int and a long XORed with this key. Both must match the
        // stored data, or lookupString picks the wrong slot or fails to decrypt.
        final long key = EntryTypeRegistration.seed ^ (0xe912f4a49cfb2e62L ^ 0xe912fcee87effcbfL);
        EntryRegistry.register(ObfuscatedStrings$FirstEntry.class, decodeSite0((int) ((long) -1584267327 ^ -1584296788), (0xdd10d43e4429e5e7L ^ 0x99a36410f096f947L) ^ key));
        EntryRegistry.register(ObfuscatedStrings$SecondEntry.class, decodeSite1((int) ((long) 1673534267 ^ 1673556288), (0xa7d15bce5f415c40L ^ 0xa1f056f5b0c6d9f5L) ^ key));
        EntryRegistry.register(ObfuscatedStrings$ThirdEntry.class, decodeSite2((int) ((long) 1505678886 ^ 1505672462), (0x1935f9594589b1e4L ^ 0x6e01b95070afb500L) ^ key));
    }

    /**
     * T is inferred as an unchecked type at the call site, so any throwable, checked or not,
     * passes through without a throws clause; callers write throw rethrow(e) so the compiler sees
     * the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 0 caches the handle for the method with bootstrapType's signature; a failed lookup
        // is cached too and rethrown by get on every later call.
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType mtype0 = bootstrapType();
                cell = LinkageCell.keep(0, lookup.findStatic(EntryTypeRegistration.class, "", mtype0), null);
            }
            catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError before they are
                // stored.
                cell = LinkageCell.keep(0, null, LinkageCell.failure(e));
            }
            catch (LinkageError e2) {
                cell = LinkageCell.keep(0, null, e2);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args0 = new Class<?>[]{ MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, args0);
    }

    private static String decodeSite0(final int index, final long key) {
        // Slot 1 holds this site, linked once through LinkageCell.site; invokeExact requires
        // exactly (int, long)String, as stringDecodeType declares.
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, LinkageCell.site(stringBootstrapHandle(), MethodHandles.lookup(), "", stringDecodeType()), null);
            }
            catch (LinkageError e) {
                cell = LinkageCell.keep(1, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            // Any throwable from the call, including one from decryption, is rethrown unchanged.
            throw LinkageCell.pass(t);
        }
    }

    private static MethodHandle stringBootstrapHandle() {
        // Slot 2 caches the handle for a static method shaped like bootstrap; all three decodeSite
        // methods share it.
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType mtype1 = bootstrapSiteType();
                cell = LinkageCell.keep(2, lookup.findStatic(EntryTypeRegistration.class, "", mtype1), null);
            }
            catch (ReflectiveOperationException e) {
                cell = LinkageCell.keep(2, null, LinkageCell.failure(e));
            }
            catch (LinkageError e2) {
                cell = LinkageCell.keep(2, null, e2);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapSiteType() {
        Class<?>[] args1 = new Class<?>[]{ MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, args1);
    }

    private static MethodType stringDecodeType() {
        Class<?>[] args2 = new Class<?>[]{ Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, args2);
    }

    private static String decodeSite1(final int index, final long key) {
        // Same as decodeSite0, but cached in slot 3.
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(stringBootstrapHandle(), MethodHandles.lookup(), "", stringDecodeType()), null);
            }
            catch (LinkageError e) {
                cell = LinkageCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite2(final int index, final long key) {
        // Same as decodeSite0, but cached in slot 4.
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(stringBootstrapHandle(), MethodHandles.lookup(), "", stringDecodeType()), null);
            }
            catch (LinkageError e) {
                cell = LinkageCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that stopped linking; get returns the value
     * or throws the stored error.
     */
    private static final class LinkageCell {
        /**
         * Five slots: 0 bootstrapHandle, 1 decodeSite0, 2 stringBootstrapHandle, 3 decodeSite1, 4
         * decodeSite2.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(5);
        final Object value;
        final LinkageError error;

        LinkageCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(final int n, final Object value, final LinkageError error) {
            // compareAndSet lets the first writer win; reading the slot back means threads that
            // race share the same stored result.
            LinkageCell.cells.compareAndSet(n, null, new LinkageCell(value, error));
            return LinkageCell.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args[2] is the requested MethodType; the bootstrap's result must be a CallSite whose
         * target has exactly that type.
         */
        static Object site(final MethodHandle boot, final Object... args) {
            try {
                final Object site = boot.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error e) {
                // Errors pass through as they are, while other throwables are wrapped in
                // BootstrapMethodError.
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle boot, final Object... args) {
            try {
                // Requires at least two parameters with a Lookup first, and passes the result
                // through an identity handle of the class in args[2] to convert it.
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(boot.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException e) {
            // A LinkageError cause is returned directly; otherwise the default
            // IncompatibleClassChangeError is replaced by the subclass matching the exception's
            // kind.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError ee = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                ee = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                ee = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                ee = new NoSuchFieldError(e.getMessage());
            }
            // The original cause is preferred, falling back to the reflective exception itself.
            ee.initCause((e.getCause() != null) ? e.getCause() : e);
            return ee;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
