/*
 * Represents an integer block position with a packed hash, distance helpers and a text form that
 * joins the coordinates with two separators decrypted at runtime. The constructor computes the
 * hash once through packCoords, and hashCode and equals read that cached value. The separators
 * come from an encrypted string table that the static initializer decrypts with DES keyed from
 * Position.key. toString reaches them through lazily linked MutableCallSites: the first call goes
 * through bootstrap and resolveString to decryptString, and after that each site returns its
 * string as a constant. Linkage caches each handle, call site or linkage failure in one of four
 * atomic slots.
 */
package worldgen;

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
import __.MathUtil;

public final class Position {
    /**
     * Packed value from packCoords, computed once in the constructor; assigning x, y or z later
     * leaves it unchanged, so hashCode and equals still see the old packing.
     */
    private transient int hash;
    public transient int x;
    public transient int y;
    public transient int z;
    public transient boolean flag;
    /**
     * Starts at -1, which makes isEnabled report false until some code stores a value of zero or
     * more.
     */
    transient int state;
    transient Position neighbor;
    transient float spareA;
    transient float spareB;
    transient float spareC;
    /**
     * Ciphertexts filled by the static initializer and indexed by decryptString; cachedValue holds
     * each plaintext after its first decryption.
     */
    private static transient String[] strings;
    private static transient String[] cachedValue;
    /**
     * Per-thread cipher objects keyed by Thread id: slot 0 a DES/CBC cipher, slot 1 a DES key
     * factory, slot 2 the IV, reused across calls on the same thread.
     */
    private static transient Map threadCiphers;
    public static transient boolean sentinel;
    /**
     * Class key set by the static initializer; every siteKey and seed in this class is derived
     * from it by XOR.
     */
    private static transient long key;

    public Position(final int x, final int y, final int z) {
        this.state = -1;
        this.x = x;
        this.y = y;
        this.z = z;
        this.hash = packCoords(x, y, z);
    }

    @Override
    public strictfp String toString() {
        final long siteKey = Position.key ^ (0x91a9bc16d3b42a4aL ^ 0x91a99e794814c415L);
        // Builds x, first separator, y, second separator, z; each separator call passes a fixed id
        // and a seed XORed with siteKey, and resolves through a call site that caches the
        // decrypted string after first use.
        return new StringBuilder(String.valueOf(this.x))
                .append(firstSeparator(85169711 ^ 85173327, 0xe5866a3b09d9d231L ^ 0x9cd8bcc6f18b2735L ^ siteKey))
                .append(this.y)
                .append(secondSeparator(1219126827 ^ 1219128338, 0x26ec092dbcd8fd8dL ^ 0x505767b72a0fb0d1L ^ siteKey))
                .append(this.z).toString();
    }
    
    public strictfp float distanceTo(final Position other) {
        // Differences become float before squaring, so large offsets lose precision instead of
        // overflowing int; from (0,0,0) to (3,4,0) the sum is 25 and MathUtil.sqrt receives 25.
        final float dx = other.x - this.x;
        final float dy = other.y - this.y;
        final float dz = other.z - this.z;
        return MathUtil.sqrt(dx * dx + dy * dy + dz * dz);
    }
    
    /**
     * Same sum as distanceTo without the square root, for comparing distances cheaply; (0,0,0) to
     * (1,2,2) gives 9.
     */
    public strictfp float distanceSquared(final Position other) {
        final float dx = other.x - this.x;
        final float dy = other.y - this.y;
        final float dz = other.z - this.z;
        return dx * dx + dy * dy + dz * dz;
    }
    
    public strictfp boolean isEnabled() {
        final long siteKey = Position.key ^ (0x3fda2b432d80f9dfL ^ 0x3fda5e7d6b01413fL);
        try {
            if (this.state >= 0) {
                return true;
            }
        }
        catch (FlowException flowException) {
            // unwrap returns the very exception it receives, so a FlowException reaches the caller
            // unchanged.
            throw unwrap(flowException);
        }
        return false;
    }
    
    @Override
    public strictfp int hashCode() {
        return this.hash;
    }
    
    // Packs the coordinates into a single int, with sign bits for x and z
    public static final strictfp int packCoords(final int x, final int y, final int z) {
        final long siteKey = Position.key ^ (0xadb73c1e232e3463L ^ 0xadb771df2adaa89aL);
        int packed;
        int xSign;
        try {
            // y keeps its low 8 bits in bits 0-7 and x its low 15 bits in bits 8-22, while the int
            // shift by 24 keeps only z's low 8 bits, in bits 24-31. For (1,2,3): 2 | 256 |
            // 50331648 = 50331906, or 0x03000102.
            packed = y & 0xFF | (x & 0x7FFF) << 8 | (z & 0x7FFF) << 24;
            // A negative x also sets bit 31; for x = -1 the masked value is 0x7FFF, giving
            // 0x7FFF00 before the sign bit is ORed in.
            if (x < 0) {
                xSign = 0x80000000;
                if (Position.sentinel) {
                    throw null;
                }
            } else {
                xSign = 0;
            }
        }
        catch (FlowException flowException) {
            throw unwrap(flowException);
        }
        int withX;
        int zSign;
        try {
            withX = packed | xSign;
            // A negative z sets bit 15, which lies inside x's field, so the packing cannot be
            // reversed and distinct positions can share a hash; equals therefore also compares
            // every coordinate.
            if (z < 0) {
                zSign = 0x8000;
                if (Position.sentinel) {
                    throw null;
                }
            } else {
                zSign = 0;
            }
        }
        catch (FlowException flowException) {
            throw unwrap(flowException);
        }
        return withX | zSign;
    }
    
    @Override
    public strictfp boolean equals(final Object o) {
        final long siteKey = Position.key ^ (0x6e4fce2535d3a708L ^ 0x6e4fdbf94be7baceL);
        final String[] flags = FlowState.current();
        try {
            // With no FlowState flags, a null or non-Position argument returns false before the
            // cast is reached.
            if (flags == null && !(o instanceof Position)) {
                if (Position.sentinel) {
                    throw null;
                }
                return false;
            }
            final Position other = (Position) o;
            int value = this.hash;
            if (flags != null) {
                return (value & 1) != 0;
            }
            // Comparing the cached hashes first rejects most unequal positions before x, y and z
            // are checked one by one.
            if (value != other.hash) {
                return false;
            }
            if (Position.sentinel) {
                throw null;
            }
            value = this.x;
            if (flags != null) {
                return (value & 1) != 0;
            }
            if (Position.sentinel) {
                throw null;
            }
            if (value != other.x) {
                return false;
            }
            if (Position.sentinel) {
                throw null;
            }
            value = this.y;
            if (flags != null) {
                return (value & 1) != 0;
            }
            if (Position.sentinel) {
                throw null;
            }
            if (value != other.y) {
                return false;
            }
            if (Position.sentinel) {
                throw null;
            }
            value = this.z;
            if (flags != null) {
                return (value & 1) != 0;
            }
            if (Position.sentinel) {
                throw null;
            }
            if (value != other.z) {
                return false;
            }
            if (Position.sentinel) {
                throw null;
            }
            return true;
        }
        catch (FlowException flowException) {
            throw unwrap(flowException);
        }
    }
    
    private static final strictfp String decryptString(final int encodedIndex, final long seed) {
        try {
            // Recovers the table index from the call's id and the low bits of its seed; the same
            // index selects both the ciphertext in strings and its slot in cachedValue.
            final int index = encodedIndex ^ (int) (seed & (0x5612f9de8348a774L ^ 0x5612f9de8348d88bL))
                    ^ (-271427345 ^ -271439063);
            // Decryption happens only on the first request for an index; later calls return the
            // cached plaintext.
            if (Position.cachedValue[index] == null) {
                Object[] array;
                try {
                    final Long value = Thread.currentThread().getId();
                    array = (Object[]) Position.threadCiphers.get(value);
                    // The first call on a thread creates and stores its cipher objects; later
                    // calls on that thread reuse them.
                    if (array == null) {
                        array = new Object[3];
                        array[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        array[1] = SecretKeyFactory.getInstance("DES");
                        array[2] = new IvParameterSpec(new byte[8]);
                        Position.threadCiphers.put(value, array);
                    }
                }
                catch (Exception cause) {
                    // Failure to obtain the cipher or key factory surfaces as a RuntimeException
                    // wrapping the cause.
                    throw new RuntimeException(" /trolmoment2054", cause);
                }
                if (Position.sentinel) {
                    throw null;
                }
                // The key is the seed's eight bytes, most significant first: seed
                // 0x0102030405060708 gives bytes 01 through 08, which DESKeySpec uses as the DES
                // key.
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (seed >>> 56);
                int i = 1;
                while (i < 8) {
                    keyBytes[i] = (byte) (seed << i * 8 >>> 56);
                    ++i;
                    if (Position.sentinel) {
                        throw null;
                    }
                }
                final DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                final SecretKey secret = ((SecretKeyFactory) array[1]).generateSecret(desKeySpec);
                ((Cipher) array[0]).init(Cipher.DECRYPT_MODE, secret, (IvParameterSpec) array[2]);
                // ISO-8859-1 maps each char 0-255 to one byte, turning the stored text back into
                // raw ciphertext.
                final byte[] bytes = Position.strings[index].getBytes("ISO-8859-1");
                Position.cachedValue[index] = bytesToString(((Cipher) array[0]).doFinal(bytes));
            }
            return Position.cachedValue[index];
        }
        catch (Throwable thrown) {
            // rethrow passes any Throwable, checked or not, to the caller without wrapping it.
            throw rethrow(thrown);
        }
    }
    
    private static final strictfp String bytesToString(final byte[] array) {
        int count = 0;
        final int length;
        // Each char consumes at least one byte, so the input length bounds the output and count
        // trims it.
        final char[] value = new char[length = array.length];
        int i = 0;
        while (i < length) {
            final int current = 0xFF & array[i];
            // Bytes below 0xC0, including lone 0x80-0xBF bytes, become the char of the same value.
            if (current < 0xC0) {
                value[count++] = (char) current;
                if (Position.sentinel) {
                    throw null;
                }
            }
            else if (current < 0xE0) {
                // A lead byte 0xC0-0xDF combines its low 5 bits with the next byte's low 6: C3 A9
                // gives (3 << 6) | 0x29 = 0xE9. A following byte must exist, or the index runs
                // past the array.
                final char high = (char) ((char) (current & 0x1F) << 6);
                ++i;
                value[count++] = (char) (high | (char) (array[i] & 0x3F));
                if (Position.sentinel) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                final char high = (char) ((char) (current & 0x0F) << 12);
                ++i;
                final char middle = (char) (high | (char) (array[i] & 0x3F) << 6);
                ++i;
                value[count++] = (char) (middle | (char) (array[i] & 0x3F));
            }
            ++i;
            if (Position.sentinel) {
                throw null;
            }
        }
        return new String(value, 0, count);
    }

    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
            final MethodType type) {
        // The target prepends lookup, site and name to the call's arguments, which are collected
        // into one Object[]; explicitCastArguments adapts it to the call type, so the first
        // invocation reaches the resolver.
        final MutableCallSite site = new MutableCallSite(type);
        try {
            final MethodHandle handle = resolverHandle().asCollector(Object[].class, type.parameterCount());
            final Object[] arguments = new Object[3];
            arguments[0] = lookup;
            arguments[1] = site;
            arguments[2] = name;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments),
                    type));
        }
        catch (Exception e) {
            // Errors while building the target are reported with the site's name and type.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment2054").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (Position.sentinel) {
            throw null;
        }
        return site;
    }
    
    private static final strictfp FlowException unwrap(final FlowException t) {
        return t;
    }

    // Decrypts the requested string and binds the call site to it as a constant
    private static final strictfp Object resolveString(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] arguments) {
        // arguments holds the call's int id and long seed, boxed by the collector.
        final String resolved = decryptString(((Integer) arguments[0]).intValue(),
                ((Long) arguments[1]).longValue());
        final MethodHandle handle = MethodHandles.constant(String.class, resolved);
        final Class[] dropped = new Class[2];
        dropped[0] = int.class;
        dropped[1] = long.class;
        // Rebinding replaces the resolver with a constant that ignores the int and long arguments,
        // so later calls on this site skip decryption; this first call returns the string
        // directly.
        site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
        return resolved;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so any Throwable propagates without being
        // declared or wrapped.
        throw (T) thrown;
    }

    private static String secondSeparator(int id, long seed) {
        // Slot 0 caches this method's call site, built on first use through bootstrapHandle; a
        // LinkageError is cached instead, so every later call rethrows it from get().
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's (int, long) to String shape to match siteType
            // exactly.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle of a static Position method of bootstrapType(); reflective
        // failures are converted by Linkage.failure and cached like linkage errors.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Position.class, "", bootstrapType()), null);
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String firstSeparator(int id, long seed) {
        // Same as secondSeparator but cached in slot 2, so the two separators get independent call
        // sites that share one bootstrap handle.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle resolverHandle() {
        // Slot 3 caches a static Position method of resolverType(), the shape resolveString has,
        // which bootstrap installs behind each site.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, MethodHandles.lookup().findStatic(Position.class, "", resolverType()), null);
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

    /**
     * Holds one lazily computed value or the LinkageError raised while computing it; get() returns
     * the value or rethrows that error.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first result stored in a slot; a racing thread discards
            // its own and returns the winner, so all callers share one call site or one error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType the caller asked for; a site whose target has a
                // different type is rejected.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // matching error, defaulting to IncompatibleClassChangeError, and the cause chain is
            // kept.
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
            // Throws its argument unchecked, like rethrow; the declared return type only lets
            // callers write throw.
            throw (T) thrown;
        }
    }
    
    // Derives the class key and decrypts the string table
    static {
        // Every siteKey and seed derives from this value, built by Bootstrap2 from this class, so
        // it must be set before the table below is decrypted.
        Position.key = Bootstrap2.combine(0xc6a0df9c7aaa8d5bL ^ 0xd06834443d51abf8L,
                0xc508b846f4479b59L ^ 0x1977fd90ab25179eL, MethodHandles.lookup().lookupClass())
                .update(0xbdc76fc36b7823e3L ^ 0xbdc710277f6c6f52L);
        try {
            Position.threadCiphers = new HashMap<>(13);
            final long seed = Position.key ^ (0xaf14fac5b83e8002L ^ 0xaf14e9130c780123L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = Cipher.DECRYPT_MODE;
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
                i++;
                if (Position.sentinel) {
                    throw null;
                }
            }
            // This cipher serves only the table decryption here; decryptString later builds its
            // own per-thread ciphers.
            cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final String[] decoded = new String[2];
            int count = 0;
            final String data = "";
            final int dataLength = "".length();
            int chunkLength = 16;
            // Data layout: a 16-char first chunk, then repeated pairs of one length char followed
            // by that many chars. offset starts at -1 so the first increment makes it 0; after
            // each chunk it points at the next length char, and the increment at the loop top
            // steps past it.
            int offset = -1;
            while (true) {
                offset++;
                final String chunk = data.substring(offset, offset + chunkLength);
                final int marker = -1;
                if (Position.sentinel) {
                    throw null;
                }
                // Each chunk is decrypted and interned, and the results fill decoded in order, so
                // a table index matches chunk order.
                final String value = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (Position.sentinel) {
                    throw null;
                }
                decoded[count++] = value;
                // Reaching the data's end after a chunk stops the loop; a 16-char first chunk
                // moves offset to 16, the char there gives the next length, and that chunk starts
                // at 17.
                if ((offset += chunkLength) >= dataLength) {
                    break;
                }
                chunkLength = data.charAt(offset);
                if (Position.sentinel) {
                    throw null;
                }
            }
            Position.strings = decoded;
            // cachedValue matches strings in size and starts empty, filled on demand by
            // decryptString.
            Position.cachedValue = new String[2];
            if (Position.sentinel) {
                throw null;
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
}
