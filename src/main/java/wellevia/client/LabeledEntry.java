/*
 * Holds an id, a label and an owner that are set once by the constructor and read through getters,
 * and builds its toString text from three strings stored in encrypted form. The static initializer
 * derives a seed through Bootstrap2, turns it into a DES key and decrypts a packed string table
 * into encryptedStrings. decode then decrypts one table entry again on demand with a per-thread
 * cipher and keeps the plaintext in decryptedCache. decodeA, decodeB and decodeC each link a call
 * site lazily through BootstrapLinker, whose target resolves its string once and then rebinds
 * itself to a constant. The static initializer must therefore finish before any lookup can
 * succeed.
 */
package wellevia.client;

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

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class LabeledEntry
{
    /**
     * Plaintext per table slot, filled by decode. A slot stays null until it is first requested.
     */
    private static transient String[] decryptedCache;
    private transient int id;
    private transient String label;
    private transient EntryOwner owner;
    /**
     * Table left by the static initializer. decode decrypts the entry at the derived index again,
     * with a key built from the seed argument it is given.
     */
    private static transient String[] encryptedStrings;
    /**
     * Maps a thread id to that thread's cipher, key factory and IV, so each thread initializes and
     * reuses its own Cipher object.
     */
    private static transient Map cipherCache;
    /**
     * Seed set once in the static initializer. Both the table key and the key arguments in
     * toString are derived from it.
     */
    private static transient long seed;
    public static transient boolean trapFlag;
    
    // Lazily decrypts the string at the derived index, using per-thread cipher instances.
    private static final strictfp String decode(final int xor, long seed) {
        try {
            // The slot index mixes the xor argument with the low bits of seed and a fixed
            // constant. Callers therefore pass an (xor, seed) pair that was chosen for one
            // specific slot.
            final int index = xor ^ (int)(seed & (0x7e3415aa0a0361f2L ^ 0x7e3415aa0a031e0dL)) ^ (int)((long)1504225103 ^ 1504235623);
            // Decryption work is done only on a cache miss; afterwards the cached text is returned
            // directly.
            if (LabeledEntry.decryptedCache[index] == null) {
                Object[] ciphers;
                lookup: {
                    try {
                        // The boxed thread id is the map key, so the lookup only finds ciphers
                        // that this same thread created earlier.
                        final Long tid = Thread.currentThread().getId();
                        ciphers = (Object[])LabeledEntry.cipherCache.get(tid);
                        if (ciphers != null) {
                            break lookup;
                        }
                        // DES in CBC mode with PKCS5 padding and a fixed eight-byte IV, created
                        // once per thread.
                        ciphers = new Object[] { Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8]) };
                        LabeledEntry.cipherCache.put(tid, ciphers);
                    }
                    catch (Exception ex2) {
                        // Failure to obtain the JCE objects is wrapped in a RuntimeException that
                        // carries this fixed message.
                        throw new RuntimeException("wellevia/client/trolmoment4509", (Throwable)ex2);
                    }
                    if (trapFlag) {
                        throw null;
                    }
                }
                // The key bytes are the eight bytes of seed, most significant first. Shifting left
                // by i*8 and then unsigned right by 56 isolates byte i; for seed
                // 0x0102030405060708, byte 1 is 0x02.
                final byte[] key = new byte[8];
                key[0] = (byte)(seed >>> 56);
                for (int i = 1; i < 8; ++i) {
                    key[i] = (byte)(seed << i * 8 >>> 56);
                    if (trapFlag) {
                        throw null;
                    }
                }
                // DESKeySpec reads the first eight bytes of the array as the DES key.
                final DESKeySpec ks = new DESKeySpec(key);
                final SecretKey skey = ((SecretKeyFactory)ciphers[1]).generateSecret(ks);
                ((Cipher)ciphers[0]).init((int)((long)-212905192 ^ -212905190), skey, (IvParameterSpec)ciphers[2]);
                // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the stored
                // string yields its raw ciphertext bytes unchanged.
                final byte[] encrypted = LabeledEntry.encryptedStrings[index].getBytes("ISO-8859-1");
                LabeledEntry.decryptedCache[index] = toText(((Cipher)ciphers[0]).doFinal(encrypted));
            }
            return LabeledEntry.decryptedCache[index];
        }
        catch (Throwable t) {
            // Any checked exception is rethrown as it is, without wrapping and without a throws
            // clause.
            throw sneakyThrow(t);
        }
    }
    
    public strictfp String getLabel() {
        return this.label;
    }
    
    public strictfp EntryOwner getOwner() {
        return this.owner;
    }
    
    public LabeledEntry(final int id, final String label, final EntryOwner owner) {
        this.id = (int)((long)-2130497741 ^ 2130497740);
        this.label = null;
        this.owner = null;
        // The arguments are stored as given, with no null checks. toString later dereferences
        // owner.
        this.id = id;
        this.label = label;
        this.owner = owner;
    }
    
    @Override
    public strictfp String toString() {
        // tp ties all three fragment keys to seed. Each key argument below is a constant XORed
        // with tp.
        final long tp = LabeledEntry.seed ^ (0xe7205da9e06caa62L ^ 0xe7201527c4680844L);
        // Joins three decrypted separator fragments with id, label and owner name. owner.getName()
        // throws NullPointerException if owner is null.
        return new StringBuilder(decodeC((int)((long)-840536290 ^ -840554893), 0x635ba24a2714d957L ^ 0x15186da98cd44febL ^ tp)).append(this.id).append(decodeB((int)((long)-412461595 ^ -412463497), 0x4d20f12991160b14L ^ 0x4a3982680293cf55L ^ tp)).append(this.label).append(decodeA((int)((long)-1488866330 ^ -1488858513), 0xb6ccf3e95fd18801L ^ 0xa5d87bb51f683658L ^ tp)).append(this.owner.getName()).toString();
    }
    
    // Decodes modified UTF-8 style byte sequences (one, two or three bytes per char).
    private static final strictfp String toText(final byte[] s) {
        // base counts the chars written. It can end up below s.length, because a multi-byte
        // sequence produces only one char.
        int base = (int)((long)1525598264 ^ 1525598264);
        final char[] chars = new char[s.length];
        for (int i = (int)((long)1354595016 ^ 1354595016), len = chars.length; i < len; ++i) {
            // k is the byte masked to an unsigned value. The three branches below choose the one-,
            // two- or three-byte form by comparing k with thresholds, and they consume the
            // continuation bytes through ++i.
            final int k = (int)((long)712738421 ^ 712738442) & s[i];
            if (k < (int)((long)-349849404 ^ -349849596)) {
                chars[base++] = (char)k;
                if (trapFlag) {
                    throw null;
                }
            }
            else if (k < (int)((long)497480468 ^ 497480692)) {
                // Two-byte form: the masked lead bits are shifted up and ORed with the low bits of
                // the next byte.
                chars[base++] = (char)(((char)((k & (int)((long)250472772 ^ 250472795)) << (int)((long)1642331162 ^ 1642331164))) | (char)(s[++i] & (int)((long)-903499799 ^ -903499818)));
                if (trapFlag) {
                    throw null;
                }
            }
            else if (i < len - (int)((long)-87031897 ^ -87031899)) {
                chars[base++] = (char)(((char)((k & (int)((long)-996241517 ^ -996241508)) << (int)((long)-212525821 ^ -212525809))) | (char)(s[++i] & (int)((long)1671130206 ^ 1671130209)) << (int)((long)-1104178071 ^ -1104178065) | (char)(s[++i] & (int)((long)185300418 ^ 185300477)));
            }
            if (trapFlag) {
                throw null;
            }
        }
        // Only the first base chars hold decoded text; the unused tail of the array is dropped.
        return new String(chars, (int)((long)2054818297 ^ 2054818297), base);
    }
    
    public strictfp int getId() {
        return this.id;
    }
    
    /**
     * Builds a MutableCallSite whose target is the bootstrapConstant handle with lookup, call site
     * and name prepended. The call's own arguments are collected into an Object array and cast to
     * the requested type, so the int and long from a decode helper arrive as data[0] and data[1].
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lkp, final String name, final MethodType type) {
        final MutableCallSite cs = new MutableCallSite(type);
        try {
            MethodHandle target = bootstrapHandle();
            target = target.asCollector(Object[].class, type.parameterCount());
            final Object[] data = { lkp, cs, name };
            target = MethodHandles.insertArguments(target, (int)((long)479569816 ^ 479569816), data);
            target = MethodHandles.explicitCastArguments(target, type);
            cs.setTarget(target);
        }
        catch (Exception ex) {
            // The error message carries the call-site name and type to identify which link failed.
            throw new RuntimeException(new StringBuilder().append("wellevia/client/trolmoment4509").append(" : ").append(name).append(" : ").append(type.toString()).toString(), ex);
        }
        if (trapFlag) {
            throw null;
        }
        return cs;
    }
    
    // Resolves the string once, then binds the call site to that constant.
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup caller, final MutableCallSite cs, final String name, final Object[] data) {
        final Object result = decode((int)data[(int)((long)1599006268 ^ 1599006268)], (long)data[(int)((long)-177196742 ^ -177196741)]);
        MethodHandle constant = MethodHandles.constant((Class)String.class, (Object)result);
        // dropArguments keeps the (int, long) shape, so later invokeExact calls on this site
        // return the cached string without calling decode.
        constant = MethodHandles.dropArguments(constant, (int)((long)694668536 ^ 694668536), new Class[] { Integer.TYPE, Long.TYPE });
        cs.setTarget(constant);
        return result;
    }
    
    /**
     * Casting to the type variable is unchecked, so any checked throwable escapes without being
     * wrapped or declared.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    /**
     * Cell 0 caches the handle to bootstrapConstant. A lookup failure is stored as a LinkageError,
     * and every later get rethrows it instead of retrying.
     */
    private static MethodHandle bootstrapHandle() {
        BootstrapLinker linked = BootstrapLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(0, MethodHandles.lookup().findStatic(LabeledEntry.class, "", bootstrapConstantType()), null);
            } catch (ReflectiveOperationException error) {
                linked = BootstrapLinker.keep(0, null, BootstrapLinker.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(0, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    
    private static MethodType bootstrapConstantType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }
    
    /**
     * Cells 1, 3 and 4 each hold one call site of type (int, long) to String, made by bootstrap.
     * The first call links it, and each call runs the site's current target.
     */
    private static String decodeA(int p0, long p1) {
        BootstrapLinker linked = BootstrapLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(1, BootstrapLinker.site(siteBootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(1, null, error);
            }
        }
        try {
            // invokeExact needs exactly the (int, long) to String shape that decodeType supplies
            // and BootstrapLinker.site verifies.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Throwables from the target pass through unwrapped.
            throw BootstrapLinker.pass(thrown);
        }
    }
    
    /**
     * Cell 2 caches the handle to bootstrap, which all three decode helpers share when they link.
     */
    private static MethodHandle siteBootstrapHandle() {
        BootstrapLinker linked = BootstrapLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(2, MethodHandles.lookup().findStatic(LabeledEntry.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = BootstrapLinker.keep(2, null, BootstrapLinker.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }
    
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }
    
    /**
     * Same linking as decodeA, using cell 3.
     */
    private static String decodeB(int p0, long p1) {
        BootstrapLinker linked = BootstrapLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(3, BootstrapLinker.site(siteBootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }
    
    /**
     * Same linking as decodeA, using cell 4.
     */
    private static String decodeC(int p0, long p1) {
        BootstrapLinker linked = BootstrapLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(4, BootstrapLinker.site(siteBootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }
    
    static {
        // The seed comes from Bootstrap2 using this class. Every later key derives from it, so it
        // must be set before anything else here runs.
        LabeledEntry.seed = Bootstrap2.combine(0xD763AFC35960C159L ^ 0xFC23F870C0D2E9E1L, 0x62824B97E470789CL ^ 0x5C34785EF0BE6F6BL, MethodHandles.lookup().lookupClass()).update(0xF51E15CAE343BA34L ^ 0xF51E6A1E2A37B802L);
        LabeledEntry.cipherCache = new HashMap((int)((long)-353254592 ^ -353254579));
        // Decrypts the string table with a DES key derived from the seed.
        try {
            // tp is a seed variant used only for the table key.
            final long tp = LabeledEntry.seed ^ (0x3d63262aced394f2L ^ 0x3d63427d9eb9f9efL);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = (int)((long)-89721850 ^ -89721852);
            final SecretKeyFactory fact = SecretKeyFactory.getInstance("DES");
            // The same most-significant-first byte extraction as in decode, here applied to tp.
            final byte[] raw = new byte[(int)((long)-1665642546 ^ -1665642554)];
            raw[(int)((long)719655203 ^ 719655203)] = (byte)(tp >>> (int)((long)-527116356 ^ -527116412));
            for (int i = (int)((long)-94123412 ^ -94123411); i < (int)((long)746708988 ^ 746708980); ++i) {
                raw[i] = (byte)(tp << i * (int)((long)-65286558 ^ -65286550) >>> (int)((long)1846786507 ^ 1846786547));
                if (LabeledEntry.trapFlag) {
                    throw null;
                }
            }
            cipher.init(mode, fact.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[(int)((long)1457413571 ^ 1457413579)]));
            final String[] decoded = new String[(int)((long)1968298923 ^ 1968298920)];
            int j = (int)((long)-118202721 ^ -118202721);
            final String data = "";
            final int off = data.length();
            // The table is packed as chunks that each carry a length. idx holds the current chunk
            // length, ++count steps past the length char, and after each chunk the char at count
            // gives the next length.
            int idx = (int)((long)275290572 ^ 275290604);
            int count = (int)((long)-1831822429 ^ 1831822428);
            while (true) {
                ++count;
                final String s = data.substring(count, count + idx);
                if (LabeledEntry.trapFlag) {
                    throw null;
                }
                // Each chunk is decrypted, turned to text by toText and interned.
                final String text = toText(cipher.doFinal(s.getBytes("ISO-8859-1"))).intern();
                if (LabeledEntry.trapFlag) {
                    throw null;
                }
                decoded[j++] = text;
                // The loop stops once count reaches the end of data.
                if ((count += idx) >= off) {
                    break;
                }
                idx = data.charAt(count);
                if (LabeledEntry.trapFlag) {
                    throw null;
                }
            }
            // These results become the source table that decode decrypts a second time with its
            // own per-call key.
            LabeledEntry.encryptedStrings = decoded;
            LabeledEntry.decryptedCache = new String[(int)((long)927743602 ^ 927743601)];
            if (LabeledEntry.trapFlag) {
                throw null;
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * One-shot holder for a linked value or the LinkageError raised while linking it, kept in a
     * five-slot array indexed by cell number.
     */
    private static final class BootstrapLinker
    {
        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;
        
        BootstrapLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static BootstrapLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first holder stored in a cell, so threads that race end
            // up with the same value or error.
            cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
            return cells.get(cell);
        }
        
        /**
         * A stored error is rethrown on every access, so a failed link keeps failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        
        /**
         * Runs a bootstrap handle the way invokedynamic linkage does. The result must be a
         * CallSite whose target type equals arguments[2], the requested MethodType, and any
         * non-Error throwable becomes a BootstrapMethodError.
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
         * Requires at least two parameters with a Lookup first, then casts the bootstrap's result
         * to the class given in arguments[2].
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
         * Maps a reflective lookup failure to the matching LinkageError subtype and reuses a cause
         * that is already a LinkageError. Each later instanceof check overrides the
         * IncompatibleClassChangeError default.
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
            // The original cause is attached when one exists; otherwise the reflective exception
            // itself is attached.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
        
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
