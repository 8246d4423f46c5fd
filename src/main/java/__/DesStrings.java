/*
 * A hit result that records whether it points at a block or an entity, with its position,
 * direction, vector and entity, and whose toString joins five encrypted text fragments with those
 * fields. The static initializer decrypts length-prefixed chunks with a DES key derived from seed
 * and stores five results in encoded. Each decryptSiteN lazily links a MutableCallSite through
 * Linkage and bootstrapSite. The first call of a site runs bootstrap, which calls decode: decode
 * decrypts encoded[slot] a second time with a per-call DES key, caches the text in decoded, and
 * the site is then retargeted to return that text directly.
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
import game.Direction;
import world.BlockPos;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesStrings {

    // Lazily decrypted strings, filled by decode
    private static transient String[] decoded;

    // Per-thread cipher, key factory and IV, keyed by thread id
    private static transient Map ciphers = new HashMap<>(569968689 ^ 569968700);

    private transient BlockPos scope;

    private static transient String[] encoded;

    public transient Entity settings;

    public transient Direction session;

    public transient Vec3 table;

    public transient HitResult.Type mode;

    public static transient boolean trap;

    /**
     * Base value from which every DES key and per-site key in this class is derived by XOR; it
     * must be set before the static block below runs.
     */
    private static transient long seed = Bootstrap2.combine(0xf16e1432e75a3f9cL ^ 0x5e0f4d79648722faL,
            0x1d9212976c18cbdbL ^ 0xdf2a3079ff4707d2L, MethodHandles.lookup().lookupClass())
            .update(0x7cb207aac5dbdc7fL ^ 0x7cb23cc3edc7922fL);

    /**
     * Block hit at BlockPos.ORIGIN.
     */
    public DesStrings(final Vec3 cipherTable, final Direction session) {
        this(HitResult.Type.BLOCK, cipherTable, session, BlockPos.ORIGIN);
    }

    @Override
    public strictfp String toString() {
        final long key = DesStrings.seed ^ (0x19b75253f9e703eeL ^ 0x19b7209aead546caL);
        // Each fragment's index and key come from seed; the first call of each decryptSite links
        // and decrypts, and later calls return the cached constant.
        return new StringBuilder(decryptSite4(1139225074 ^ 1139238083, 0xcc23d4046944f8ffL ^ 0xf621f95fae2a34fdL ^ key)).append(this.mode).append(decryptSite3(96699457 ^ 96728271, 0xb1c7c3541e4ee7c6L ^ 0xd18501ffbd6e8e7cL ^ key)).append(this.scope).append(decryptSite2(719164985 ^ 719186579, 0x2df107ee6c58bd18L ^ 0x238daadaf99c5883L ^ key)).append(this.session).append(decryptSite1(-2136623647 ^ -2136610675, 0x87a36c0443881ee2L ^ 0xdfe48dcc4eabdabcL ^ key)).append(this.table).append(decryptSite0(-1932294099 ^ -1932280123, 0x2a8a79d38667f327L ^ 0x530eab160c7cdcffL ^ key)).append(this.settings).append((char)(823460009 ^ 823460052)).toString();
    }

    /**
     * Runs once per call site: array holds the int index and long key gathered by asCollector in
     * bootstrapSite. Swapping the target for a constant that drops both arguments means later
     * calls skip decode entirely, while this first call still gets the text as its return value.
     */
    private static final strictfp Object bootstrap(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String text = decode((int)array[0], (long)array[1]);
        mutableCallSite.setTarget(MethodHandles.dropArguments(MethodHandles.constant((Class)String.class, text), 0, new Class[] { Integer.TYPE, Long.TYPE }));
        return text;
    }

    public DesStrings(final HitResult.Type mode, final Vec3 cipherTable, final Direction session, final BlockPos scope) {
        this.mode = mode;
        this.scope = scope;
        this.session = session;
        // Stores a new Vec3 built from the argument's components rather than the argument itself.
        this.table = new Vec3(cipherTable.x, cipherTable.y, cipherTable.z);
    }

    public DesStrings(final Entity settings) {
        // Entity hit whose vector is the entity's current position.
        this(settings, new Vec3(settings.posX, settings.posY, settings.posZ));
    }

    public DesStrings(final Vec3 cipherTable, final Direction session, final BlockPos scope) {
        this(HitResult.Type.BLOCK, cipherTable, session, scope);
    }

    public strictfp BlockPos getScope() {
        return this.scope;
    }

    // Decodes one-, two- and three-byte character sequences
    private static final strictfp String toText(final byte[] array) {
        int count = -1540483116 ^ -1540483116;
        final char[] chars = new char[array.length];
        int i = -17441127 ^ -17441127;
        while (i < array.length) {
            final int value = (-1781255991 ^ -1781256138) & array[i];
            if (value < (-293978633 ^ -293978825)) {
                chars[count++] = (char)value;
                if (DesStrings.trap) {
                    throw null;
                }
            }
            else if (value < (-1263454235 ^ -1263454459)) {
                chars[count++] = (char)(((char)(value & 31) << 6) | (char)(array[++i] & 63));
                if (DesStrings.trap) {
                    throw null;
                }
            }
            else if (i < array.length - (144994628 ^ 144994630)) {
                chars[count++] = (char)(((char)(value & 15) << 12) | (char)(array[++i] & 63) << 6 | (char)(array[++i] & 63));
            }
            ++i;
            if (DesStrings.trap) {
                throw null;
            }
        }
        return new String(chars, -1092563108 ^ -1092563108, count);
    }

    private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            // Collects every call argument into an Object[] and pre-binds lookup, the site and its
            // name, giving the four-argument shape of constantType; explicitCastArguments then
            // narrows the Object result to the site's String return type.
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(constantHandle().asCollector(Object[].class, methodType.parameterCount()), 0, new Object[] { lookup, mutableCallSite, s }), methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment1777").append(" : ").append(s).append(" : ").append(methodType.toString()).toString(), ex);
        }
        if (DesStrings.trap) {
            throw null;
        }
        return mutableCallSite;
    }

    private static final strictfp String decode(final int index, final long key) {
        try {
            // Slot mixes the index with the low bits of key, so the same index with another key
            // picks another slot.
            final int slot = index ^ (int)(key & (0xb574aadd1513cb3eL ^ 0xb574aadd1513b4c1L)) ^ (-1301607290 ^ -1301589856);
            if (DesStrings.decoded[slot] == null) {
                Object[] state;
                lookup: {
                    try {
                        // Cipher objects are stateful, so each thread keeps its own state array.
                        final Long threadId = Thread.currentThread().getId();
                        state = (Object[])DesStrings.ciphers.get(threadId);
                        if (state != null) {
                            break lookup;
                        }
                        state = new Object[3];
                        state[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        state[1] = SecretKeyFactory.getInstance("DES");
                        state[2] = new IvParameterSpec(new byte[8]);
                        DesStrings.ciphers.put(threadId, state);
                    }
                    catch (Exception cause) {
                        throw new RuntimeException(" /trolmoment1777", cause);
                    }
                    if (DesStrings.trap) {
                        throw null;
                    }
                }
                // Big-endian split of the long: byte i is bits taken after shifting left by 8*i,
                // so key 0x0102030405060708 gives bytes 01 through 08.
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(key >>> 56);
                int i = 1;
                while (i < 8) {
                    keyBytes[i] = (byte)(key << i * 8 >>> 56);
                    ++i;
                    if (DesStrings.trap) {
                        throw null;
                    }
                }
                final DESKeySpec spec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory)state[1]).generateSecret(spec);
                ((Cipher)state[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec)state[2]);
                // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, turning the stored
                // text back into ciphertext bytes.
                final byte[] bytes = DesStrings.encoded[slot].getBytes("ISO-8859-1");
                DesStrings.decoded[slot] = toText(((Cipher)state[0]).doFinal(bytes));
            }
            return DesStrings.decoded[slot];
        }
        catch (Throwable t) {
            // Passes any failure on unchanged, checked or not, without wrapping.
            throw rethrow(t);
        }
    }

    /**
     * Entity hit; scope and session remain null.
     */
    public DesStrings(final Entity settings, final Vec3 table) {
        this.mode = HitResult.Type.ENTITY;
        this.settings = settings;
        this.table = table;
    }

    /**
     * The cast to T is erased at runtime, so a checked Throwable leaves a method that does not
     * declare it.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    private static String decryptSite0(final int index, final long key) {
        // Cell 0 holds this site; cells 2 to 5 hold the other decryptSite methods, 1 the link
        // handle and 6 the constant handle.
        Linkage cachedOrLate = Linkage.cells.get(0);
        if (cachedOrLate == null) {
            try {
                cachedOrLate = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                // A LinkageError is cached as well, so every later call rethrows the same error
                // instead of relinking.
                cachedOrLate = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires the exact static type (int, long)String, hence the cast on the
            // result.
            return (String)((CallSite)cachedOrLate.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Resolves and caches a static handle whose type is linkType, the signature bootstrapSite has.
     */
    private static MethodHandle linkHandle() {
        Linkage cachedOrLate = Linkage.cells.get(1);
        if (cachedOrLate == null) {
            try {
                cachedOrLate = Linkage.keep(1, MethodHandles.lookup().findStatic(DesStrings.class, "", linkType()), null);
            }
            catch (ReflectiveOperationException ex) {
                cachedOrLate = Linkage.keep(1, null, Linkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                cachedOrLate = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)cachedOrLate.get();
    }

    private static MethodType linkType() {
        return MethodType.methodType((Class)CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType((Class)String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static String decryptSite1(final int index, final long key) {
        Linkage cachedOrLate = Linkage.cells.get(2);
        if (cachedOrLate == null) {
            try {
                cachedOrLate = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cachedOrLate = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cachedOrLate.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite2(final int index, final long key) {
        Linkage cachedOrLate = Linkage.cells.get(3);
        if (cachedOrLate == null) {
            try {
                cachedOrLate = Linkage.keep(3, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cachedOrLate = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cachedOrLate.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite3(final int index, final long key) {
        Linkage cachedOrLate = Linkage.cells.get(4);
        if (cachedOrLate == null) {
            try {
                cachedOrLate = Linkage.keep(4, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cachedOrLate = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cachedOrLate.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite4(final int index, final long key) {
        Linkage cachedOrLate = Linkage.cells.get(5);
        if (cachedOrLate == null) {
            try {
                cachedOrLate = Linkage.keep(5, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cachedOrLate = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cachedOrLate.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Resolves and caches a static handle whose type is constantType, the signature bootstrap has;
     * bootstrapSite adapts it into each site's first target.
     */
    private static MethodHandle constantHandle() {
        Linkage cachedOrLate = Linkage.cells.get(6);
        if (cachedOrLate == null) {
            try {
                cachedOrLate = Linkage.keep(6, MethodHandles.lookup().findStatic(DesStrings.class, "", constantType()), null);
            }
            catch (ReflectiveOperationException ex) {
                cachedOrLate = Linkage.keep(6, null, Linkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                cachedOrLate = Linkage.keep(6, null, linkageError);
            }
        }
        return (MethodHandle)cachedOrLate.get();
    }

    private static MethodType constantType() {
        return MethodType.methodType((Class)Object.class, new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
    }

    static {
        try {
            // This key derives from seed with a constant separate from the ones toString uses, so
            // this outer layer and the per-slot layer in decode are distinct.
            final long key = DesStrings.seed ^ (0x4333187a0ab543e6L ^ 0x433355975620b497L);
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int decryptMode = Cipher.DECRYPT_MODE;
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
                ++i;
                if (DesStrings.trap) {
                    throw null;
                }
            }
            instance.init(decryptMode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final String[] strings = new String[5];
            int count = 0;
            String source = "";
            int length = ""
                    .length();
            // Initial chunk length; after that, the char just past each chunk gives the length of
            // the next one.
            int chunk = 1082662065 ^ 1082662057;
            int pos = -1;
            outer: while (true) {
                ++pos;
                // pos was advanced past the length char, so the piece starts at the first
                // ciphertext char.
                String piece = source.substring(pos, pos + chunk);
                int stage = -1;
                if (DesStrings.trap) {
                    throw null;
                }
                do {
                    // Interned, so equal decrypted texts share one String instance.
                    final String text = toText(instance.doFinal(piece.getBytes("ISO-8859-1"))).intern();
                    // Stage -1 marks the first source: when it runs out, the default branch loads
                    // the second source and a new starting length. Stage 0 handles the second
                    // source, whose end publishes the arrays and leaves the loop.
                    switch (stage) {
                        case 0: {
                            strings[count++] = text;
                            if ((pos += chunk) < length) {
                                chunk = source.charAt(pos);
                                if (DesStrings.trap) {
                                    throw null;
                                }
                                break;
                            }
                            // Published only after every chunk decrypted, and decoded is given the
                            // same size so each slot lines up.
                            DesStrings.encoded = strings;
                            DesStrings.decoded = new String[5];
                            if (DesStrings.trap) {
                                throw null;
                            }
                            break outer;
                        }
                        default: {
                            strings[count++] = text;
                            if ((pos += chunk) < length) {
                                chunk = source.charAt(pos);
                                if (DesStrings.trap) {
                                    throw null;
                                }
                                continue outer;
                            }
                            source = "";
                            length = ""
                                    .length();
                            chunk = 1953137723 ^ 1953137699;
                            pos = -1;
                            break;
                        }
                    }
                    ++pos;
                    piece = source.substring(pos, pos + chunk);
                    stage = 0;
                } while (!DesStrings.trap);
                throw null;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Holds one lazily resolved value or the LinkageError from resolving it, in shared slots
     * indexed by a fixed number per use.
     */
    private static final class Linkage
    {
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins; a thread losing the race gets the stored cell, so all threads
         * share one call site or handle.
         */
        static Linkage keep(final int i, final Object o, final LinkageError linkageError) {
            Linkage.cells.compareAndSet(i, null, new Linkage(o, linkageError));
            return Linkage.cells.get(i);
        }

        /**
         * Returns the value, or throws the recorded error on each access.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes a bootstrap handle with lookup, name and type. The result must be a CallSite
         * whose target type equals the requested MethodType in array[2]. Errors pass through
         * unchanged; anything else becomes BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Needs a handle with at least two parameters, Lookup first; its result is passed through
         * identity of the class in array[2], which casts it to that type.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Reuses a LinkageError cause as is; otherwise picks the matching error type,
         * IncompatibleClassChangeError by default, and keeps the original cause, or the exception
         * itself when it has none.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }

        static {
            // Seven cells: five call sites and two bootstrap handles.
            cells = new AtomicReferenceArray<>(7);
        }
    }
}
