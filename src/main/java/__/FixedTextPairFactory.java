/*
 * Builds TextPair values whose two strings are held in encrypted form and recovered at run time.
 * The static initializer derives a DES key from a seed that Bootstrap2 computes, decrypts a block
 * table into encodedTable, and sets linkedText through a dynamically linked call site. create
 * passes an id and key pair to decryptLeft and decryptRight. Each of these lazily links a
 * MutableCallSite through LinkageCell; on the first call, bootstrapConstant decrypts the entry
 * with a per-thread DES cipher, caches it in decodedCache and relinks the site so later calls
 * return that string directly. All state is static and shared by every thread, and decrypt reads
 * the tables that the initializer fills.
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

import unresolved.fixedtextpairfactory.TextPair;
import unresolved.fixedtextpairfactory.TextPairFactories;
import unresolved.fixedtextpairfactory.TextPairFactory;
import unresolved.fixedtextpairfactory.Wave;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

final class FixedTextPairFactory implements TextPairFactory {
    /**
     * Decrypted strings indexed by table slot; a null slot means that entry has not been decoded
     * yet. Threads read and write it without locking, so two threads may decrypt and store the
     * same slot.
     */
    private static transient String[] decodedCache;
    /**
     * Assigned once, at the end of the static initializer, from decryptKey.
     */
    private static transient String linkedText;
    /**
     * Checked throughout the class; whenever it is true, the next check runs throw null, which
     * raises a NullPointerException and aborts the current decode.
     */
    public static transient boolean tamper;
    /**
     * Maps a thread id to that thread's Object[] of Cipher, SecretKeyFactory and IvParameterSpec;
     * decrypt reads and writes it as a plain HashMap.
     */
    private static transient Map threadCaches;
    /**
     * Computed once from Bootstrap2.combine with this class as the lookup class; every key in the
     * class is this seed XORed with a constant, so a different seed changes every derived key.
     */
    private static transient long seed = Bootstrap2.combine(0x407a6ba1248bee01L ^ 0xa8d17070b678bf4L,
            0x78da420c9f1b2f59L ^ 0x21bfb4738f5bdbaeL, MethodHandles.lookup().lookupClass())
            .update(0x24f7c061b36ccce0L ^ 0x24f708afc6ce3f80L);
    /**
     * Filled by the static initializer with the output of its cipher pass, one entry per slot;
     * decrypt later runs an entry through a second cipher pass with the caller's key.
     */
    private static transient String[] encodedTable;
    transient TextPairFactories owner;

    // Decrypts the string table with a DES key derived from the seed.
    static {
        try {
            // Assigned before decryptKey runs at the end of this block, because that path can
            // reach decrypt, which looks up this map.
            threadCaches = new HashMap<>((int) ((long) 1121925595 ^ 1121925590));
            // The initializer key is the seed XORed with a fixed mask; the linkedText call below
            // XORs this same key again with its own constant.
            long key = seed ^ (0x4d33ad7e7ae4c2afL ^ 0x4d33e445e23ebc6dL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) 80039162 ^ 80039160);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // Key bytes come from the long: the first byte takes a right shift of the key, and
            // each following byte i shifts the key left by a multiple of i and then right, so each
            // byte is taken from a different part of the 64-bit value.
            byte[] keyBytes = new byte[(int) ((long) 899926164 ^ 899926172)];
            keyBytes[(int) ((long) -108221450 ^ -108221450)] = (byte) (int) (key >>> (int) ((long) -1164633013 ^ -1164632973));
            int i = (int) ((long) -257056392 ^ -257056391);
            while (i < (int) ((long) -1869126448 ^ -1869126440)) {
                keyBytes[i] = (byte) (int) (key << i * (int) ((long) 1588161838 ^ 1588161830)
                        >>> (int) ((long) -1560054375 ^ -1560054367));
                i++;
                if (tamper) {
                    throw null;
                }
            }
            // The IV is a single new byte array created here and shared by every block decrypted
            // in the loop below.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) -1811988990 ^ -1811988982)]));
            // The array size limits how many blocks can be stored; any block beyond that limit
            // would raise ArrayIndexOutOfBoundsException.
            String[] result = new String[(int) ((long) 2120761297 ^ 2120761298)];
            int count = (int) ((long) -2117621393 ^ -2117621393);
            String buffer = "";
            int length = ""
                    .length();
            int blockLength = (int) ((long) 904308128 ^ 904308144);
            int offset = (int) ((long) -1772921698 ^ 1772921697);
            // Each block after the first is prefixed with its length.
            while (true) {
                // The pre-increment moves onto the first block; after each later block it steps
                // past the single length char that is read at the bottom of the loop.
                offset++;
                String block = buffer.substring(offset, offset + blockLength);
                if (tamper) {
                    throw null;
                }
                // ISO-8859-1 maps each char below 256 to exactly one byte, so the block's chars
                // become ciphertext bytes one for one; intern makes equal entries share one
                // String.
                String decrypted = bytesToString(cipher.doFinal(block.getBytes("ISO-8859-1"))).intern();
                if (tamper) {
                    throw null;
                }
                result[count++] = decrypted;
                // The loop ends once the offset reaches the end of the buffer; otherwise the char
                // at the new offset gives the length of the next block.
                if ((offset += blockLength) >= length) {
                    break;
                }
                blockLength = buffer.charAt(offset);
                if (tamper) {
                    throw null;
                }
            }
            encodedTable = result;
            decodedCache = new String[(int) ((long) -115325012 ^ -115325009)];
            // decryptKey goes through the call-site path, which uses encodedTable and
            // decodedCache, so both must already be assigned at this point.
            linkedText = decryptKey((int) ((long) 1748225116 ^ 1748238006),
                    0x3f0c38d51c459a4eL ^ 0x37176a16f1c745b4L ^ key);
            if (tamper) {
                throw null;
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable without wrapping it; any non-Error still leaves
            // class initialization as an ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    FixedTextPairFactory(final TextPairFactories owner) {
        this.owner = owner;
    }

    /**
     * Returns the string for a table slot. It decrypts the slot on a cache miss with this thread's
     * cipher and a key built from the caller's long, and returns the cached value on a hit.
     */
    private static final strictfp String decrypt(final int stringId, final long key) {
        try {
            // The slot index mixes the id with part of the key and a fixed constant, so an id
            // works only with its matching key; a mismatched pair gives a different or
            // out-of-range index.
            int index = stringId ^ (int) (key & (0x9efbcbdba0346805L ^ 0x9efbcbdba03417faL))
                    ^ (int) ((long) 1732402729 ^ 1732411216);
            if (decodedCache[index] == null) {
                // Per-thread cipher, key factory and IV.
                Object[] threadCache;
                // break lookup skips building a new cache when this thread already has one.
                lookup: {
                    try {
                        Long threadId = Thread.currentThread().getId();
                        threadCache = (Object[]) threadCaches.get(threadId);
                        if (threadCache != null) {
                            break lookup;
                        }
                        // The new array holds this thread's Cipher, SecretKeyFactory and
                        // IvParameterSpec; the casts below read them back from the same slots.
                        threadCache = new Object[(int) ((long) -1637022399 ^ -1637022398)];
                        threadCache[(int) ((long) -1233099952 ^ -1233099952)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        threadCache[(int) ((long) -794240758 ^ -794240757)] = SecretKeyFactory.getInstance("DES");
                        threadCache[(int) ((long) 970158895 ^ 970158893)] = new IvParameterSpec(new byte[(int) ((long) 1965589128
                                ^ 1965589120)]);
                        threadCaches.put(threadId, threadCache);
                    } catch (Exception e) {
                        // Failure to create the cipher or key factory is wrapped in a
                        // RuntimeException with an empty message.
                        throw new RuntimeException("", e);
                    }
                    if (tamper) {
                        throw null;
                    }
                }
                // Uses the same byte layout as the static initializer, here applied to the
                // per-call key.
                byte[] keyBytes = new byte[(int) ((long) 703672613 ^ 703672621)];
                keyBytes[(int) ((long) 1460401943 ^ 1460401943)] = (byte) (int) (key >>> (int) ((long) 1444041704 ^ 1444041680));
                int i = (int) ((long) -558755679 ^ -558755680);
                while (i < (int) ((long) 281411295 ^ 281411287)) {
                    keyBytes[i] = (byte) (int) (key << i * (int) ((long) -409965520 ^ -409965512)
                            >>> (int) ((long) 968007769 ^ 968007777));
                    i++;
                    if (tamper) {
                        throw null;
                    }
                }
                DESKeySpec keySpec = new DESKeySpec(keyBytes);
                // The cipher is initialized again on every cache miss because each call can bring
                // its own key.
                SecretKey secretKey = ((SecretKeyFactory) threadCache[(int) ((long) 1518829009 ^ 1518829008)]).generateSecret(keySpec);
                ((Cipher) threadCache[(int) ((long) -218731504 ^ -218731504)])
                        .init((int) ((long) 898205911 ^ 898205909), secretKey,
                        (IvParameterSpec) threadCache[(int) ((long) 321999406 ^ 321999404)]);
                // ISO-8859-1 turns each char of the stored entry back into a single byte for the
                // cipher.
                byte[] encryptedBytes = encodedTable[index].getBytes("ISO-8859-1");
                decodedCache[index] = bytesToString(((Cipher) threadCache[(int) ((long) 979351320 ^ 979351320)]).doFinal(encryptedBytes));
            }
            return decodedCache[index];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Creates a MutableCallSite of the requested type. Its first target gathers all call arguments
     * into an Object[] and calls constantHandle with the lookup, the call site and the name placed
     * in front.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        MutableCallSite callSite = new MutableCallSite(type);
        try {
            // asCollector packs every parameter of the site's type into one trailing Object[]
            // argument.
            MethodHandle handle = constantHandle().asCollector(Object[].class, type.parameterCount());
            Object[] leading = new Object[(int) ((long) 1736116335 ^ 1736116332)];
            leading[(int) ((long) 1339784435 ^ 1339784435)] = lookup;
            leading[(int) ((long) 524401078 ^ 524401079)] = callSite;
            leading[(int) ((long) 272186650 ^ 272186648)] = name;
            // explicitCastArguments adapts the Object result and the argument types to the site's
            // exact type, which LinkageCell.site checks afterwards.
            callSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
                    (int) ((long) -1288637421 ^ -1288637421), leading), type));
        } catch (Exception e) {
            // The message carries the name and type of the failed site.
            throw new RuntimeException(new StringBuilder().append("").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (tamper) {
            throw null;
        }
        return callSite;
    }

    // Decrypts once, then relinks the call site to return the string as a constant.
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite callSite,
            final String name, final Object[] args) {
        // args holds the int id and then the long key, matching decryptType. Only the first call
        // reaches this point, because the site is relinked below.
        String decrypted = decrypt(((Integer) args[(int) ((long) -646653807 ^ -646653807)]).intValue(),
                ((Long) args[(int) ((long) 154523359 ^ 154523358)]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, decrypted);
        // The constant handle takes no arguments, so dropArguments adds the int and long
        // parameters at the front to keep the site's (int, long) type.
        Class[] dropped = new Class[(int) ((long) 647803309 ^ 647803311)];
        dropped[(int) ((long) -1118091219 ^ -1118091219)] = int.class;
        dropped[(int) ((long) 352005755 ^ 352005754)] = long.class;
        callSite.setTarget(MethodHandles.dropArguments(handle, (int) ((long) -1979605125 ^ -1979605125), dropped));
        // Returns the string for this first call; the relinked target serves every later call.
        return decrypted;
    }

    // Decodes modified UTF-8 style bytes into a string.
    private static final strictfp String bytesToString(final byte[] input) {
        // result is sized to the byte count, which bounds the char count because each char uses at
        // least one byte; the final String keeps only outputIndex chars.
        int outputIndex = (int) ((long) -642999984 ^ -642999984);
        int length;
        char[] result = new char[length = input.length];
        int inputIndex = (int) ((long) -1478381813 ^ -1478381813);
        while (inputIndex < length) {
            int first;
            // A masked lead byte below the first threshold is a one-byte char and is copied as it
            // is.
            if ((first = (int) ((long) -2081936268 ^ -2081936245) & input[inputIndex]) < (int) ((long) -561158675 ^ -561158867)) {
                result[outputIndex++] = (char) first;
                if (tamper) {
                    throw null;
                }
            } else if (first < (int) ((long) 485891084 ^ 485891308)) {
                char high = (char) ((char) (first & (int) ((long) 1218809312 ^ 1218809343))
                        << (int) ((long) 475174093 ^ 475174091));
                // There is no length check on this branch, so a two-byte lead as the last byte
                // reads past the array and throws ArrayIndexOutOfBoundsException.
                inputIndex++;
                char combined = (char) (high | (char) (input[inputIndex] & (int) ((long) -813216993 ^ -813216992)));
                result[outputIndex++] = combined;
                if (tamper) {
                    throw null;
                }
            } else if (inputIndex < length - (int) ((long) -2061087586 ^ -2061087588)) {
                char high = (char) ((char) (first & (int) ((long) 252782005 ^ 252782010))
                        << (int) ((long) -282462835 ^ -282462847));
                inputIndex++;
                char middle = (char) (high | (char) (input[inputIndex] & (int) ((long) 998989601 ^ 998989598))
                        << (int) ((long) 1837610883 ^ 1837610885));
                inputIndex++;
                char combined = (char) (middle | (char) (input[inputIndex] & (int) ((long) -1059468162 ^ -1059468223)));
                result[outputIndex++] = combined;
            }
            // Steps past the last byte that the branch consumed.
            inputIndex++;
            if (tamper) {
                throw null;
            }
        }
        return new String(result, (int) ((long) -1990858488 ^ -1990858488), outputIndex);
    }

    /**
     * Ignores wave and builds both halves from fixed ids and keys derived from the seed, so every
     * call yields equal strings; after the first call the relinked call sites return them
     * directly.
     */
    @Override
    public strictfp TextPair create(final Wave wave) {
        long key = seed ^ (0xe67ae53b4e0faecdL ^ 0xe67aad3f8403ff51L);
        return new TextPair(decryptLeft((int) ((long) -2037107282 ^ -2037103430),
                0xc8cf776e99d6a976L ^ 0xb054124e0f6f9a2eL ^ key),
                decryptRight((int) ((long) 1627746257 ^ 1627722576), 0x500a2d671ff5a48cL ^ 0x7c8afecc70179a40L ^ key));
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, escape without a throws clause;
     * the RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links the call site in cell 0 on first use, or records the LinkageError raised while
     * linking, and then invokes the site's current target.
     */
    private static String decryptKey(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static call type to be exactly (int, long) returning String,
            // and the cast to String is part of that type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 a handle to a static method of this class with the bootstrap signature. A
     * lookup failure is turned into the matching LinkageError and cached, so each later call
     * rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(FixedTextPairFactory.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as bootstrapHandle, but uses cell 2 and the constantType signature that
     * bootstrap collects arguments into.
     */
    private static MethodHandle constantHandle() {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, MethodHandles.lookup().findStatic(FixedTextPairFactory.class, "", constantType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(2, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType constantType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same as decryptKey but uses its own cell 3, so it gets a separate call site that caches its
     * own constant.
     */
    private static String decryptLeft(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same as decryptLeft but uses cell 4 for the second string of the pair.
     */
    private static String decryptRight(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    // Caches a linked value or the error raised while linking it.
    private static final class LinkageCell {
        /**
         * One slot per linkage point: 0 for decryptKey, 1 for the bootstrap handle, 2 for the
         * constant handle, 3 for decryptLeft and 4 for decryptRight.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first cell stored in a slot; a thread that loses the
            // race gets the winner's cell back, so all callers share one value or one error.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on every call, so a failed link is never attempted again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and then checks that the result is a CallSite whose target type
         * equals arguments[2], the requested type; an Error passes through and any other throwable
         * becomes a BootstrapMethodError.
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
                // Requires a bootstrap with at least two parameters and a Lookup first;
                // arguments[2] is used as the expected class, and the identity handle converts the
                // result to that class.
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
            // Returns a LinkageError cause when there is one. Otherwise the exception type is
            // mapped to the matching error, with IncompatibleClassChangeError as the default; for
            // example, a NoSuchMethodException becomes a NoSuchMethodError with the same message.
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
            // The cause is the exception's own cause when there is one, and otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same unchecked-cast rethrow as sneakyThrow, passing invoke failures through
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
